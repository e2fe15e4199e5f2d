/*
 * Holds one tower's state: position, tier, rank, score, combat numbers and flags, read and set by
 * game code through accessors. Tier and rank pick the price from Balance, and canAfford checks
 * that price against the coins in GameObject.manager.stats. getDamage adds a tier bonus when
 * bonusEnabled, and getDamageFactor turns tier and an index into a multiplier when bonusActive.
 * save writes the persistent part, and reset restores defaults; the constructor also relies on
 * reset to set them.
 */
package net.brironix.app.greedypigs.xmas.core;

import java.io.DataOutputStream;
import java.io.IOException;

import net.brironix.app.greedypigs.xmas.balance.Balance;

public final class Tower extends Entity {
    /**
     * getPosition returns this vector itself, so changes made through it move the tower;
     * setPosition copies into it instead.
     */
    private Vector2 position;
    private Vector2 target;
    private Vector2 velocity;
    private Vector2 prevPosition;
    private Vector2 tempPosition;
    /**
     * Per-tower value set and read through setSlowFactor and getSlowFactor, 0 after reset; it is
     * separate from SlowdownTimer's slowFactor.
     */
    private float slowFactor;
    private float power;
    private int hits;
    private int tier;
    private int cost;
    private int score;
    public int level;
    private int range;
    private int damage;
    private int cooldown;
    private int combo;
    private AnimState animState;
    private EntityType entityType;
    private boolean active;
    private boolean dirty;
    /**
     * Together with tier, selects the price returned by Balance.getPrice in getCost and canAfford.
     */
    private int rank;
    private boolean locked;
    private boolean hidden;
    private boolean reloading;
    private int stunTimer;
    /**
     * Set by setSelected; isSelectedTower does not read it but compares with
     * GameObject.currentTower.
     */
    private boolean selected;
    private int kills;
    public float offsetX;
    public float offsetY;
    public float scale;
    private boolean upgraded;
    /**
     * bonusEnabled raises getDamage while bonusActive raises getDamageFactor; they are separate
     * flags, both false after reset.
     */
    private boolean bonusEnabled;
    private boolean bonusActive;

    private boolean frozen;
    private boolean rewardDisabled;
    private int status;
    private boolean hit;

    public Tower() {
        super();
        this.position = new Vector2();
        this.target = new Vector2();
        this.velocity = new Vector2();
        this.prevPosition = new Vector2();
        this.tempPosition = new Vector2();

        // reset clears the five vectors, so it must run after they are allocated or it would throw
        // a NullPointerException.
        this.reset();
    }

    /**
     * Looks up a base factor by tier 0 to 2 and n 0 to 6, adds the tier's Balance bonus when
     * bonusActive, then multiplies by n2. Example: tier 1, n 3, n2 2 gives 7.3 × 2 = 14.6. A tier
     * outside 0 to 2 gives 0, and an n outside 0 to 6 leaves the base at 0, so only a bonus, if
     * any, is scaled. Entries 5 and 6 are equal in every tier.
     */
    public final float getDamageFactor(int n, float n2) {
        float n3 = 0.0f;
        switch (this.tier) {
            case 0: {
                switch (n) {
                    case 0: {
                        n3 = 6.5f;
                        break;
                    }
                    case 1: {
                        n3 = 6.6f;
                        break;
                    }
                    case 2: {
                        n3 = 6.7f;
                        break;
                    }
                    case 3: {
                        n3 = 6.8f;
                        break;
                    }
                    case 4: {
                        n3 = 6.9f;
                        break;
                    }
                    case 5: {
                        n3 = 7.0f;
                        break;
                    }
                    case 6: {
                        n3 = 7.0f;
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (n) {
                    case 0: {
                        n3 = 7.0f;
                        break;
                    }
                    case 1: {
                        n3 = 7.1f;
                        break;
                    }
                    case 2: {
                        n3 = 7.2f;
                        break;
                    }
                    case 3: {
                        n3 = 7.3f;
                        break;
                    }
                    case 4: {
                        n3 = 7.4f;
                        break;
                    }
                    case 5: {
                        n3 = 7.5f;
                        break;
                    }
                    case 6: {
                        n3 = 7.5f;
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (n) {
                    case 0: {
                        n3 = 6.0f;
                        break;
                    }
                    case 1: {
                        n3 = 6.1f;
                        break;
                    }
                    case 2: {
                        n3 = 6.2f;
                        break;
                    }
                    case 3: {
                        n3 = 6.3f;
                        break;
                    }
                    case 4: {
                        n3 = 6.4f;
                        break;
                    }
                    case 5: {
                        n3 = 6.5f;
                        break;
                    }
                    case 6: {
                        n3 = 6.5f;
                        break;
                    }
                }
                break;
            }
        }

        // The bonus is added before the multiply, so n2 scales it too.
        if (this.bonusActive) {
            if (this.tier == 0) {
                n3 += Balance.tier0FactorBonus;
            } else if (this.tier == 1) {
                n3 += Balance.tier1FactorBonus;
            } else if (this.tier == 2) {
                n3 += Balance.tier2FactorBonus;
            }
        }

        return n3 * n2;
    }

    public final Vector2 getPosition() {
        return this.position;
    }

    /**
     * Writes x, y, tier, rank and score in that order, 20 bytes in all, and a reader must use the
     * same order. Write errors are printed and passed on, so the caller knows the save failed.
     */
    public final void save(DataOutputStream out) throws IOException {
        try {
            out.writeFloat(this.position.x);
            out.writeFloat(this.position.y);
            out.writeInt(this.tier);
            out.writeInt(this.rank);
            out.writeInt(this.score);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Copies x and y, so later changes to the argument do not move the tower.
     */
    public final void setPosition(Vector2 position) {
        this.position.copy(position);
    }

    public final void setEntityType(EntityType type) {
        this.entityType = type;
    }

    public final void setAnimState(AnimState state) {
        this.animState = state;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setSlowFactor(float slowFactor) {
        this.slowFactor = slowFactor;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Entity state is cleared first through resetEntity and clearEntity; the vectors are cleared
     * in place, so references already taken from getPosition stay valid.
     */
    @Override
    public final void reset() {
        this.resetEntity();
        this.clearEntity();
        this.position.clear();
        this.target.clear();
        this.velocity.clear();
        this.prevPosition.clear();
        this.tempPosition.clear();
        // level starts at 1, while the other counters start at 0.
        this.level = 1;
        this.score = 0;
        this.cost = 0;
        this.tier = 0;
        this.range = 0;
        this.hits = 0;
        this.damage = 0;
        this.cooldown = 0;
        this.combo = 0;
        this.slowFactor = 0.0f;
        this.power = 0.0f;
        this.animState = AnimState.INVALID;
        this.entityType = EntityType.INVALID;
        this.rank = 0;
        this.dirty = false;
        this.active = false;
        this.locked = false;
        this.hidden = false;
        this.reloading = false;
        this.stunTimer = 0;
        this.selected = false;
        this.kills = 0;
        this.scale = 0.0f;
        this.upgraded = false;
        this.bonusEnabled = false;
        this.bonusActive = false;

        this.frozen = false;
        this.rewardDisabled = false;
        this.status = 0;
        this.hit = false;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    public final void setPower(float power) {
        this.power = power;
    }

    public final void setTier(int tier) {
        this.tier = tier;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setReloading(boolean reload) {
        this.reloading = reload;
    }

    public final void addScore(int amount) {
        this.score += amount;
    }

    public final int getScore() {
        return this.score;
    }

    public final void setScore(int points) {
        this.score = points;
    }

    /**
     * Compares by identity with the shared static GameObject.currentTower, so at most one tower
     * answers true at a time.
     */
    public final boolean isSelectedTower() {
        return GameObject.currentTower == this;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final int getTier() {
        return this.tier;
    }

    public final void setDamage(int damage) {
        this.damage = damage;
    }

    public final void setRange(int range) {
        this.range = range;
    }

    /**
     * With bonusEnabled the tier's Balance multiplier gives an extra amount cut to int. Example
     * with a multiplier of 0.25: damage 15 gives 3 (3.75 truncated), so 18 is returned. Tiers
     * outside 0 to 2 get no bonus.
     */
    public final int getDamage() {
        int bonus = 0;

        if (this.bonusEnabled) {
            if (this.tier == 0) {
                bonus = (int) (this.damage * Balance.tier0DamageBonus);
            } else if (this.tier == 1) {
                bonus = (int) (this.damage * Balance.tier1DamageBonus);
            } else if (this.tier == 2) {
                bonus = (int) (this.damage * Balance.tier2DamageBonus);
            }
        }

        return bonus + this.damage;
    }

    public final void setHits(int hits) {
        this.hits = hits;
    }

    public final int getHits() {
        return this.hits;
    }

    public final void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public final int getCooldown() {
        return this.cooldown;
    }

    public final void setStun(int timer) {
        this.stunTimer = timer;
    }

    public final float getSlowFactor() {
        return this.slowFactor;
    }

    public final void setKills(int kills) {
        this.kills = kills;
    }

    public final float getPower() {
        return this.power;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Asks Balance on each call, so the price follows any change to tier or rank.
     */
    public final int getCost() {
        return Balance.getPrice(this.tier, this.rank);
    }

    /**
     * True also when coins exactly equal the price.
     */
    public final boolean canAfford() {
        return GameObject.manager.stats.getCoins() >= Balance.getPrice(this.tier, this.rank);
    }

    public final AnimState getAnimState() {
        return this.animState;
    }

    public final EntityType getEntityType() {
        return this.entityType;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isReloading() {
        return this.reloading;
    }

    public final int getStunTimer() {
        return this.stunTimer;
    }

    /**
     * Counts down by one per call and stops at 0; setStun can place any value in the counter.
     */
    public final void tickStun() {
        if (this.stunTimer > 0) {
            --this.stunTimer;
        }
    }

    public final int getKills() {
        return this.kills;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isUpgraded() {
        return this.upgraded;
    }

    public final boolean isBonusEnabled() {
        return this.bonusEnabled;
    }

    public final boolean isBonusActive() {
        return this.bonusActive;
    }

    public final boolean isFrozen() {
        return this.frozen;
    }

    public final boolean isRewardDisabled() {
        return this.rewardDisabled;
    }

    public final void setRewardDisabled(boolean disabled) {
        this.rewardDisabled = disabled;
    }

    /**
     * The state of the last pig this tower hit (see Stunnable).
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setHit(boolean hit) {
        this.hit = hit;
    }
}
