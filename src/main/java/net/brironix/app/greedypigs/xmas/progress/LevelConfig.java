package net.brironix.app.greedypigs.xmas.progress;

/**
 * The results of the last round, shown by BonusRound. Story rounds fill coins, bonus, meter and
 * ratio; survival rounds fill the three counts. score is what a survival round submits to the
 * leaderboard, and stars the stars won.
 */
public final class LevelConfig {
    public int firstCount;
    public int secondCount;
    public int thirdCount;
    public int meter;
    public int coins;
    public int bonus;
    public float ratio;
    public int score;
    public int stars;

    public int getScore() {
        return score;
    }
}
