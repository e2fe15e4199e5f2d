package net.brironix.app.greedypigs.xmas.behavior;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;
import net.brironix.app.greedypigs.xmas.types.Kind;
import net.brironix.app.greedypigs.xmas.types.Tier;

/**
 * A pig's health and state. The pig walks toward the player's goal; stunned and frozen pigs stand
 * still and slowed ones walk slower. A pig that reaches the goal hurts the player and leaves. Hits
 * take its health; the hit that kills it reports true, once, so its reward is paid once.
 */
public class Stunnable extends Component {
    public static final int WALKING = 0;
    public static final int STUNNED = 1;
    public static final int FROZEN = 2;
    public static final int SLOWED = 3;
    public static final int DEAD = 4;

    private Tower pig;
    private float maxHealth;
    private float speed;
    private int reward;
    private float damage;
    private float goalX;
    private float goalY;
    private int stunTimer;
    private int freezeTimer;
    private int slowTimer;
    private float slowFactor;
    private boolean marked;
    private boolean dead;

    /**
     * Sets the pig up with its health, walking speed (units per update), reward and the damage it
     * deals on reaching the goal.
     */
    public final void setup(Tower pig, float health, float speed, int reward, float damage, float goalX, float goalY) {
        this.pig = pig;
        this.maxHealth = health;
        pig.health = health;
        this.speed = speed;
        this.reward = reward;
        this.damage = damage;
        this.goalX = goalX;
        this.goalY = goalY;
    }

    @Override
    public void update(float delta, GameObject parent) {
        if (GameProgress.isPaused() || dead) {
            return;
        }
        if (stunTimer > 0) {
            stunTimer--;
        }
        if (freezeTimer > 0) {
            freezeTimer--;
        }
        if (slowTimer > 0) {
            slowTimer--;
        }
        if (stunTimer > 0 || freezeTimer > 0) {
            return;
        }
        float step = slowTimer > 0 ? speed * (1.0f - slowFactor) : speed;
        Vector2 at = pig.getPosition();
        float dx = goalX - at.x;
        float dy = goalY - at.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (distance <= step) {
            at.set(goalX, goalY);
            dead = true;
            manager.stats.damage(damage);
            manager.enemies.remove(pig);
        } else {
            at.translate(dx / distance * step, dy / distance * step);
        }
    }

    /**
     * A tower's hit of damage points carrying effect (see Tier) with its modifier.
     */
    public final boolean applyHit(int damage, float modifier, Tier effect, Kind kind) {
        return hurt(damage, modifier, effect);
    }

    /**
     * An area hit that takes fraction of the pig's full health.
     */
    public final boolean applyDamage(float fraction, float modifier, Tier effect, Kind kind) {
        return hurt(fraction * maxHealth, modifier, effect);
    }

    private boolean hurt(float amount, float modifier, Tier effect) {
        if (dead) {
            return false;
        }
        if (effect == Tier.STUN) {
            stunTimer = Math.max(stunTimer, (int) modifier);
        } else if (effect == Tier.ICE) {
            freezeTimer = 90;
        } else if (effect == Tier.MINESPEED) {
            slowFactor = modifier;
            slowTimer = 60;
        }
        pig.health -= amount;
        if (pig.health > 0.0f) {
            return false;
        }
        pig.health = 0.0f;
        dead = true;
        manager.stats.kills++;
        manager.gauge.add(manager.grid.spawnCoin(pig.getPosition().x, pig.getPosition().y, 1));
        return true;
    }

    public final int getReward() {
        return reward;
    }

    public final int getStatus() {
        if (dead) {
            return DEAD;
        }
        if (stunTimer > 0) {
            return STUNNED;
        }
        if (freezeTimer > 0) {
            return FROZEN;
        }
        return slowTimer > 0 ? SLOWED : WALKING;
    }

    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    public final boolean isMarked() {
        return marked;
    }

    public final boolean isDead() {
        return dead;
    }

    public final boolean isStunned() {
        return stunTimer > 0;
    }

    @Override
    public void reset() {
        pig = null;
        stunTimer = 0;
        freezeTimer = 0;
        slowTimer = 0;
        marked = false;
        dead = false;
    }
}
