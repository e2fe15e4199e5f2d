package net.brironix.app.greedypigs.xmas.balance;

/**
 * Tuning of the towers: prices and score thresholds of the upgrades (the same numbers that
 * behavior.Tower charges and tests), sell prices, skill costs, star ratings, which tower types each
 * stage offers, and the camera's start points.
 */
public final class Balance {
    public static float tier0FactorBonus = 0.5f;
    public static float tier1FactorBonus = 0.5f;
    public static float tier2FactorBonus = 0.5f;

    public static float tier0DamageBonus = 0.25f;
    public static float tier1DamageBonus = 0.25f;
    public static float tier2DamageBonus = 0.25f;

    /**
     * Playback speed of a tower's animations under the tier-0 hold skill.
     */
    public static final float holdAnimationSpeed = 2.0f;

    /**
     * World points the camera centres on at the start of world 1 level 0 and world 3 level 2.
     */
    public static float startX = 400.0f;
    public static float startY = 300.0f;
    public static float endX = 400.0f;
    public static float endY = 900.0f;

    /**
     * Build cost of tower types A, B and C (tiers 0, 1 and 2).
     */
    public static final int[] buildCost = {100, 90, 110};

    /**
     * Money needed to upgrade from each rank 0..5, by tier.
     */
    private static final int[][] prices = {
        {120, 200, 300, 420, 540, 600},
        {110, 190, 280, 400, 520, 580},
        {130, 210, 320, 440, 560, 620}};

    /**
     * Score needed to reach each rank 1..6, by tier.
     */
    private static final int[][] scores = {
        {200, 300, 450, 650, 850, 1000},
        {300, 400, 550, 750, 950, 1200},
        {180, 280, 420, 620, 820, 950}};

    /**
     * Cost of skill A (tap or placed marker) and skill B (hold), by tier.
     */
    private static final int[][] skillCost = {
        {150, 100},
        {80, 180},
        {80, 200}};

    /**
     * [tower type][world * 6 + stage]: above 0 when the stage offers that type. Type A is always
     * offered; B comes with the second stage and C with the third.
     */
    public static final int[][] towerUnlocks = new int[3][30];

    /**
     * Half stars of damage and of range, by tier and rank 0..6.
     */
    public static final int[][] powerStars = {
        {2, 3, 4, 5, 6, 7, 9},
        {1, 2, 3, 4, 5, 6, 8},
        {3, 4, 5, 6, 7, 8, 10}};
    public static final int[][] rangeStars = {
        {3, 4, 4, 5, 5, 6, 7},
        {6, 6, 7, 7, 8, 8, 9},
        {4, 4, 5, 5, 6, 6, 7}};

    static {
        for (int i = 0; i < 30; i++) {
            towerUnlocks[0][i] = 1;
            towerUnlocks[1][i] = i % 6 >= 1 || i >= 6 ? 1 : 0;
            towerUnlocks[2][i] = i % 6 >= 2 || i >= 6 ? 1 : 0;
        }
    }

    private Balance() {
    }

    /**
     * Money to upgrade a tower of this tier from this rank; 0 once it is maxed.
     */
    public static int getPrice(int tier, int rank) {
        return rank >= 0 && rank < 6 ? prices[tier][rank] : 0;
    }

    /**
     * Score a tower of this tier needs to reach this rank (1..6); 0 past the last rank.
     */
    public static int requiredScore(int tier, int rank) {
        return rank >= 1 && rank <= 6 ? scores[tier][rank - 1] : 0;
    }

    /**
     * Half of what the tower cost: its build cost plus the upgrades paid up to this rank.
     */
    public static int sellPrice(int tier, int rank) {
        int spent = buildCost[tier];
        for (int i = 0; i < rank && i < 6; i++) {
            spent += prices[tier][i];
        }
        return spent / 2;
    }

    public static int skillCost(int skill, int tier) {
        return skillCost[tier][skill - 1];
    }

    /**
     * A skill (1 = A, 2 = B) is lit when the money covers its cost.
     */
    public static boolean isSkillUnlocked(int skill, float money, int tier) {
        return money >= skillCost(skill, tier);
    }
}
