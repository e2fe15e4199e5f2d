/*
 * Resolves a one-time hit on a game object when a countdown from setTimer runs out or when the
 * object's health drops to zero. update runs this check on each unpaused THINK-phase pass and
 * calls resolveHit. resolveHit removes the object from the collections chosen by targetType,
 * spawns the configured effect and plays the configured sound. For three entity types it also
 * damages enemies and pays out their rewards. The setters configure one detonation, and reset
 * returns all settings to their inactive defaults.
 */
package net.brironix.app.greedypigs.xmas.behavior;

import java.util.Random;
import net.brironix.app.geometry.CollisionUtils;
import net.brironix.app.greedypigs.xmas.core.EffectKind;
import net.brironix.app.greedypigs.xmas.core.EntityType;
import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.Gauge;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Grid;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.progress.Catapult;
import net.brironix.app.greedypigs.xmas.progress.Effect;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;
import net.brironix.app.greedypigs.xmas.types.Kind;
import net.brironix.app.greedypigs.xmas.types.Tier;

public class Detonator extends Component {
    /**
     * Seconds left before the hit. The countdown runs only while this is above zero, and reset
     * sets it to -1 so that only the health check can fire.
     */
    private float timer;
    private Effect effect;
    private EffectKind effectKind;
    /**
     * Chooses the removal branch in resolveHit. INVALID, BULLET and MINE all take the object-gauge
     * branch.
     */
    private TargetType targetType;
    private Random random = new Random();

    public Detonator() {
        // Starts from the reset defaults and runs in the THINK phase.
        this.reset();
        this.phase = ComponentPhase.THINK.ordinal();
    }

    private void resolveHit(Tower entity) {
        Grid grid = manager.grid;
        Gauge hitGauge = manager.gauge;
        Gauge killGauge = manager.enemies;
        // ENEMY objects leave the enemy gauge, TOWER objects leave the grid and the object gauge, and
        // all other types leave the object gauge.
        if(targetType == TargetType.ENEMY) {
            entity.getComponent(Stunnable.class);
            if(killGauge != null) {
                killGauge.remove(entity);
            }
        } else if(targetType == TargetType.TOWER) {
            // Towers are added to maxedTowers when they are upgraded past rank 5. Removing one
            // above rank 5 lowers the count, which frees a slot under maxedTowerLimit.
            if(entity.getRank() > 5) {
                manager.stats.maxedTowers--;
            }

            FixedSizeArray arr = manager.grid.getTowers();
            // The grid's tower count drops by one before the tower leaves the grid's tower array.
            int index = manager.grid.getTowerCount() - 1;
            manager.grid.setTowerCount(index);
            arr.remove(entity, false);
            if(hitGauge != null) {
                hitGauge.remove(entity);
            }
        } else if(hitGauge != null) {
            // Removing a SNOW object also starts the manager's snow.
            if(entity.getEntityType() == EntityType.SNOW) {
                GameObject.manager.snow.start();
            }

            hitGauge.remove(entity);
        }

        // The effect is spawned at the object's position and added to the object gauge, so it
        // needs both the grid and the gauge.
        if(effectKind != EffectKind.INVALID) {
            if(grid != null && hitGauge != null) {
                hitGauge.add(grid.spawnEffect(effectKind, entity.getPosition().x, entity.getPosition().y));
            }
        }

        if(effect != null) {
            Catapult catapult = manager.sound;
            if(catapult != null) {
                catapult.play(effect, false, 1);
            }
        }

        // Area effects applied to the enemies around the detonation.
        net.brironix.app.greedypigs.xmas.core.Tower enemy;
        FixedSizeArray targets;
        int count;
        int i;
        // MINEBOOM hits unhidden enemies within 80 units for 0.45, and NUKEBOOM hits unhidden
        // enemies within 1200 units for 0.15. TIMEPHASE applies 0.2 with a value of 120 and the
        // STUN tier to every enemy in the gauge, with no distance or hidden test.
        if(entity.getEntityType() == EntityType.MINEBOOM) {
            targets = GameObject.manager.enemies.getObjects();
            Object[] items = targets.getItems();
            count = targets.size();

            for(i = 0; i < count; ++i) {
                enemy = (net.brironix.app.greedypigs.xmas.core.Tower)items[i];
                if(!enemy.isHidden() && CollisionUtils.distance(entity.getPosition().x, entity.getPosition().y, enemy.getPosition().x, enemy.getPosition().y) < 80.0F) {
                    Stunnable stunnerState = (Stunnable) enemy.getComponent(Stunnable.class);
                    // If applyDamage reports the enemy finished, its reward goes to the coins and
                    // the enemy is hidden. The distance branches then skip it.
                    if(stunnerState != null && stunnerState.applyDamage(0.45F, 0.0F, Tier.INVALID, Kind.INVALID)) {
                        manager.stats.addCoins(stunnerState.getReward());
                        enemy.setHidden(true);
                    }
                }
            }
        } else if(entity.getEntityType() == EntityType.NUKEBOOM) {
            targets = GameObject.manager.enemies.getObjects();
            Object[] items = targets.getItems();
            count = targets.size();

            for(i = 0; i < count; ++i) {
                enemy = (net.brironix.app.greedypigs.xmas.core.Tower)items[i];
                if(!enemy.isHidden() && CollisionUtils.distance(entity.getPosition().x, entity.getPosition().y, enemy.getPosition().x, enemy.getPosition().y) < 1200.0F) {
                    Stunnable stunnerState = (Stunnable) enemy.getComponent(Stunnable.class);
                    if(stunnerState != null && stunnerState.applyDamage(0.15F, 0.0F, Tier.INVALID, Kind.INVALID)) {
                        manager.stats.addCoins(stunnerState.getReward());
                        enemy.setHidden(true);
                    }
                }
            }
        } else if(entity.getEntityType() == EntityType.TIMEPHASE) {
            targets = GameObject.manager.enemies.getObjects();
            Object[] items = targets.getItems();
            count = targets.size();

            for(i = 0; i < count; ++i) {
                enemy = (net.brironix.app.greedypigs.xmas.core.Tower)items[i];
                Stunnable stunnerState = (Stunnable)enemy.getComponent(Stunnable.class);
                if(stunnerState != null && stunnerState.applyDamage(0.2F, 120.0F, Tier.STUN, Kind.INVALID)) {
                    manager.stats.addCoins(stunnerState.getReward());
                    enemy.setHidden(true);
                }
            }
        }

    }

    public final void setTimer(float timer) {
        this.timer = timer;
    }

    // Resolves the hit when the timer runs out or the object's health drops to zero.
    @Override
    public final void update(float deltaTime, GameObject gameObject) {
        // While the game is paused nothing changes, so the countdown pauses too.
        if(!GameProgress.isPaused()) {
            Tower entity = (Tower) gameObject;
            if(timer > 0.0F) {
                // Example: with the timer at 0.5 and frames of 0.2 seconds, it reads 0.3, then
                // 0.1, then -0.1, and the hit resolves on the third update.
                timer -= deltaTime;
                if (timer <= 0.0F) {
                    resolveHit(entity);
                    // Returning here skips the health check, so one update cannot resolve the hit
                    // twice.
                    return;
                }
            }

            if(entity.health <= 0) {
                resolveHit(entity);
            }

        }
    }

    public final void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public final void setEffect(Effect effect) {
        this.effect = effect;
    }

    public final void setEffectKind(EffectKind effectKind) {
        this.effectKind = effectKind;
    }

    @Override
    public final void reset() {
        // -1 keeps the countdown off until setTimer sets a positive value.
        this.timer = -1.0F;
        this.effect = null;
        this.effectKind = EffectKind.INVALID;
        this.targetType = TargetType.INVALID;
    }
}
