package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.LevelTables;
import net.brironix.app.greedypigs.xmas.R;
import net.brironix.app.greedypigs.xmas.behavior.AttackBehavior;
import net.brironix.app.greedypigs.xmas.behavior.Animator;
import net.brironix.app.greedypigs.xmas.behavior.Detonator;
import net.brironix.app.greedypigs.xmas.behavior.Motion;
import net.brironix.app.greedypigs.xmas.behavior.Projectile;
import net.brironix.app.greedypigs.xmas.behavior.Stunnable;
import net.brironix.app.greedypigs.xmas.behavior.TargetType;
import net.brironix.app.greedypigs.xmas.behavior.TowerAbility;
import net.brironix.app.greedypigs.xmas.components.Resource;
import net.brironix.app.greedypigs.xmas.components.Sign;
import net.brironix.app.greedypigs.xmas.progress.Effect;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

/**
 * Builds every object the game spawns from a pooled core.Tower and its components, and keeps the
 * list of placed towers. The level sets where pigs enter and the goal they walk to.
 */
public final class Grid extends GameObject {
    /**
     * Animation ids of the objects built here.
     */
    public static final int ANIM_TOWER = 0;
    public static final int ANIM_BADGE = 3;
    public static final int ANIM_RANGE = 4;
    public static final int ANIM_ARROW = 5;
    public static final int ANIM_COIN = 6;
    public static final int ANIM_BUNKER = 9;
    public static final int ANIM_PIG = 10;
    public static final int ANIM_BOX = 27;
    public static final int ANIM_UPGRADE = 28;
    public static final int ANIM_CATAPULT_HIT = 29;
    public static final int ANIM_CAUTION_HIT = 31;
    public static final int ANIM_CAUTION_BLAST = 32;
    public static final int ANIM_EXPLOSION = 33;
    public static final int ANIM_SNOW = 34;
    public static final int ANIM_HIT_MARKER = 35;
    public static final int ANIM_BLAST = 38;
    public static final int ANIM_AREA = 41;
    public static final int ANIM_MINE = 42;
    public static final int ANIM_LABEL = 43;
    public static final int ANIM_GRAB = 44;
    public static final int ANIM_MARKER = 45;

    /**
     * Rank-0 damage, range (hits), reload and power of tiers 0, 1 and 2.
     */
    private static final int[] baseDamage = {120, 90, 200};
    private static final int[] baseHits = {100, 160, 130};
    private static final int[] baseCooldown = {14, 10, 12};

    private final ClassPool pool = new ClassPool(Tower.class, 256);
    private final FixedSizeArray towers = new FixedSizeArray(64);
    private float goalX;
    private float goalY;
    private float[] entries = new float[0];
    private int nextEntry;
    private Effect attackSound;

    /**
     * Sets the goal pigs walk to and the points they enter at, as x, y pairs in world units.
     */
    public void setLevel(float goalX, float goalY, float[] entries) {
        this.goalX = goalX;
        this.goalY = goalY;
        this.entries = entries;
        this.nextEntry = 0;
        this.towers.clear();
    }

    private Tower obtain(EntityType type, float x, float y) {
        Tower entity = (Tower) pool.obtain();
        if (entity == null) {
            entity = new Tower();
        }
        entity.reset();
        entity.setPool(pool);
        entity.setEntityType(type);
        entity.getPosition().set(x, y);
        return entity;
    }

    private Animator animate(Tower entity, int animation) {
        Animator animator = new Animator();
        animator.animation = manager.animations.getAnimation(animation);
        animator.start(0);
        entity.addComponent(animator);
        return animator;
    }

    /**
     * A short effect that plays its animation and leaves after the given seconds.
     */
    private Tower effect(EntityType type, int animation, float x, float y, float seconds, EffectKind kind) {
        Tower entity = obtain(type, x, y);
        animate(entity, animation);
        Detonator detonator = new Detonator();
        detonator.setTimer(seconds);
        detonator.setTargetType(TargetType.INVALID);
        detonator.setEffectKind(kind);
        entity.addComponent(detonator);
        return entity;
    }

    /**
     * A pig of type 0..7 at the next entry point, added to the enemy group. LevelTables gives its
     * health (costs) and walking speed (speeds); capacities sets its reward (twice) and the health
     * it takes from the player (five times). The harder
     * difficulty gives it half as much health again, and strength multiplies its health.
     */
    public Tower spawnPig(int type, float strength) {
        float x = entries.length > 0 ? entries[nextEntry * 2] : 0.0f;
        float y = entries.length > 0 ? entries[nextEntry * 2 + 1] : 0.0f;
        nextEntry = entries.length > 0 ? (nextEntry + 1) % (entries.length / 2) : 0;
        Tower pig = obtain(EntityType.ENEMY, x, y);
        Stunnable status = new Stunnable();
        float health = LevelTables.costs[type] * (1.0f + 0.5f * GameProgress.difficulty) * strength;
        status.setup(pig, health, LevelTables.speeds[type], LevelTables.capacities[type] * 2, LevelTables.capacities[type] * 5, goalX, goalY);
        pig.addComponent(status);
        Detonator detonator = new Detonator();
        detonator.setTargetType(TargetType.ENEMY);
        detonator.setEffectKind(EffectKind.EXPLOSION);
        pig.addComponent(detonator);
        animate(pig, ANIM_PIG + type);
        manager.enemies.add(pig);
        return pig;
    }

    /**
     * A tower of tier 0..2 at rank 0, entered in the tower list. Its kills pay no reward when
     * rewardDisabled is set.
     */
    public Tower spawnTower(float x, float y, int tier, boolean rewardDisabled) {
        Tower tower = obtain(EntityType.TOWER, x, y);
        tower.setTier(tier);
        tower.setRewardDisabled(rewardDisabled);
        tower.setDamage(baseDamage[tier]);
        tower.setHits(baseHits[tier]);
        tower.setCooldown(baseCooldown[tier]);
        tower.setSlowFactor(tier == 2 ? 0.4f : 0.0f);
        tower.health = 1.0f;
        Animator body = animate(tower, ANIM_TOWER + tier);
        body.start(24);
        AttackBehavior attack = new AttackBehavior();
        attack.setAnimator(body);
        if (attackSound == null) {
            attackSound = manager.sound.load(R.raw.sfx_attack);
        }
        attack.setAttackSoundA(attackSound);
        attack.setAttackSoundB(attackSound);
        attack.setAttackSoundC(attackSound);
        attack.setAttackSoundD(attackSound);
        tower.addComponent(attack);
        tower.addComponent(new TowerAbility());
        net.brironix.app.greedypigs.xmas.behavior.Tower upgrade = new net.brironix.app.greedypigs.xmas.behavior.Tower();
        Animator range = animate(tower, tier == 1 ? ANIM_BOX : ANIM_RANGE);
        range.selectedOnly = true;
        range.depthOffset = -2000;
        if (tier == 1) {
            range.setFrame(0);
        } else {
            range.setScale(tower.getHits() / 180.0f);
        }
        Animator badge = animate(tower, ANIM_BADGE);
        badge.setFrame(0);
        badge.offsetY = 40.0f;
        badge.depthOffset = 1;
        Animator bonus = new Animator();
        bonus.depthOffset = -1;
        tower.addComponent(bonus);
        upgrade.setTowerSprite(range);
        upgrade.setUpgradeCounter(badge);
        upgrade.setRangeBonus(bonus);
        tower.addComponent(upgrade);
        Detonator detonator = new Detonator();
        detonator.setTargetType(TargetType.TOWER);
        detonator.setEffectKind(EffectKind.EXPLOSION);
        tower.addComponent(detonator);
        towers.push(tower);
        return tower;
    }

    /**
     * The player's bunker at the goal.
     */
    public Tower createBunker() {
        Tower bunker = obtain(EntityType.BUNKER_RED, goalX, goalY);
        animate(bunker, ANIM_BUNKER);
        return bunker;
    }

    /**
     * An arrow that flies to (tx, ty) and hits target there if it is still pig targetId.
     */
    public Tower spawnArrow(float x, float y, float tx, float ty, int targetId, Tower from, Tower target) {
        Tower arrow = obtain(EntityType.BULLET, x, y);
        Motion motion = new Motion();
        motion.flyTo(arrow, tx, ty, 24.0f, from, target, targetId);
        arrow.addComponent(motion);
        animate(arrow, ANIM_ARROW);
        return arrow;
    }

    public Tower spawnCatapultHit(float x, float y) {
        return effect(EntityType.BULLET, ANIM_CATAPULT_HIT, x, y, 0.4f, EffectKind.INVALID);
    }

    public Tower spawnCautionHit(float x, float y) {
        return effect(EntityType.BULLET, ANIM_CAUTION_HIT, x, y, 0.4f, EffectKind.INVALID);
    }

    public Tower spawnCautionBlast(float x, float y) {
        return effect(EntityType.BULLET, ANIM_CAUTION_BLAST, x, y, 0.5f, EffectKind.INVALID);
    }

    /**
     * The flash of an upgraded tower.
     */
    public Tower spawnUpgradeFlash(float x, float y) {
        return effect(EntityType.BULLET, ANIM_UPGRADE, x, y, 0.5f, EffectKind.INVALID);
    }

    /**
     * The effect a detonation leaves: an explosion, or snow, which starts the snowfall when it
     * settles.
     */
    public Tower spawnEffect(EffectKind kind, float x, float y) {
        if (kind == EffectKind.SNOW) {
            return effect(EntityType.SNOW, ANIM_SNOW, x, y, 0.3f, EffectKind.INVALID);
        }
        return effect(EntityType.BULLET, ANIM_EXPLOSION, x, y, 0.5f, EffectKind.INVALID);
    }

    /**
     * A number that rises from (x, y) for a second, with the icon of the sign and resource.
     */
    public GameObject createLabel(float x, float y, int amount, Sign sign, Resource resource) {
        Tower label = obtain(EntityType.BULLET, x, y);
        Motion motion = new Motion();
        motion.drift(0.0f, 1.0f, 30);
        label.addComponent(motion);
        Animator icon = animate(label, ANIM_LABEL);
        icon.setFrame(resource.ordinal() * 2 + sign.ordinal());
        icon.label = String.valueOf(amount);
        icon.labelFont = 12;
        return label;
    }

    public GameObject createHitMarker(float x, float y) {
        return effect(EntityType.BULLET, ANIM_HIT_MARKER, x, y, 0.5f, EffectKind.INVALID);
    }

    /**
     * A nuke at a view point: it goes off after a second and hurts every pig on the map.
     */
    public GameObject createBlast(float x, float y) {
        return effect(EntityType.NUKEBOOM, ANIM_BLAST, Projection.toWorldX(x), Projection.toWorldY(y), 1.0f, EffectKind.EXPLOSION);
    }

    /**
     * A time phase at a view point: after a second it stuns and hurts every pig, and snow falls.
     */
    public GameObject createAreaEffect(float x, float y) {
        return effect(EntityType.TIMEPHASE, ANIM_AREA, Projection.toWorldX(x), Projection.toWorldY(y), 1.0f, EffectKind.SNOW);
    }

    /**
     * A mine at a world point, laid by tower; it goes off after a second and a half.
     */
    public GameObject createMine(float x, float y, Tower tower) {
        return effect(EntityType.MINEBOOM, ANIM_MINE, x, y, 1.5f, EffectKind.EXPLOSION);
    }

    /**
     * The hand that holds a grabbed pig; it follows the pig until its level is set to 0.
     */
    public Tower createGrabHand(Tower pig) {
        Tower hand = obtain(EntityType.BULLET, pig.getPosition().x, pig.getPosition().y);
        Motion motion = new Motion();
        motion.follow(pig);
        hand.addComponent(motion);
        animate(hand, ANIM_GRAB);
        return hand;
    }

    /**
     * A coin worth value that pops at a world point and then flies to the coin counter.
     */
    public Tower spawnCoin(float x, float y, int value) {
        Tower coin = obtain(EntityType.CHEST, x, y);
        Projectile projectile = new Projectile();
        Animator animator = animate(coin, ANIM_COIN);
        animator.screenSpace = true;
        animator.start(2);
        projectile.setAnimator(animator);
        projectile.scoreValue = value;
        projectile.setDelayTicks(10);
        projectile.aimAt(coin);
        coin.addComponent(projectile);
        return coin;
    }

    /**
     * A tutorial pointer at a view point, turned by the flips; world places it at a world point
     * instead.
     */
    public Tower spawn(float x, float y, boolean flipX, boolean flipY, boolean world) {
        Tower marker = obtain(EntityType.BULLET, world ? x : Projection.toWorldX(x), world ? y : Projection.toWorldY(y));
        Animator animator = animate(marker, ANIM_MARKER);
        animator.flipX = flipX;
        animator.flipY = flipY;
        return marker;
    }

    public FixedSizeArray getTowers() {
        return towers;
    }

    /**
     * The placed towers count against the player's tower limit.
     */
    public int getTowerCount() {
        return manager.stats.totemCount;
    }

    public void setTowerCount(int count) {
        manager.stats.totemCount = count;
    }

    @Override
    public void reset() {
        towers.clear();
        nextEntry = 0;
    }
}
