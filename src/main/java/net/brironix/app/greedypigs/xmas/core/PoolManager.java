/*
 * Owns one pool per pooled object kind and hands objects out through typed getters. Each getter
 * casts its pool's obtain result, so a null from the pool passes through as null. Field names
 * differ from contents: particlePool holds the ScorePool of Sprites behind getParticle, and
 * actorPool holds the ParticlePool of Actors.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.draw.Chest;
import net.brironix.app.greedypigs.xmas.draw.DrawPaint;
import net.brironix.app.greedypigs.xmas.draw.Mine;
import net.brironix.app.greedypigs.xmas.draw.OffsetSprite;
import net.brironix.app.greedypigs.xmas.draw.Renderable;
import net.brironix.app.greedypigs.xmas.draw.Shot;
import net.brironix.app.greedypigs.xmas.draw.Sprite;
import net.brironix.app.greedypigs.xmas.sprites.SpriteItem;

public final class PoolManager extends GameObject {

    private ParticlePool actorPool;
    private EffectPool effectPool;
    private ScorePool particlePool;
    public SpritePool spritePool;
    private NukePool nukePool;
    private MinePool minePool;
    private ChestPool chestPool;
    private ShotPool shotPool;

    /**
     * The sizes passed match the capacities each pool fixes in its own constructor.
     */
    public PoolManager() {
        this.actorPool = new ParticlePool(this, 512);
        this.effectPool = new EffectPool(this, 1024);
        this.particlePool = new ScorePool(this, 512);
        this.spritePool = new SpritePool(this, 32);
        this.nukePool = new NukePool(this, 32);
        this.minePool = new MinePool(this, 8);
        this.chestPool = new ChestPool(this, 32);
        this.shotPool = new ShotPool(this, 128);
    }

    /**
     * Hands a renderable back through the EntityHandler it reports; with no handler nothing
     * happens to it.
     */
    public static void release(Renderable renderable) {
        EntityHandler handler = renderable.getHandler();
        if (handler != null) {
            handler.release(renderable);
        }
    }

    /**
     * Each call takes one DrawPaint from the 1024-entry effect pool.
     */
    public final DrawPaint getEffect() {
        return (DrawPaint) this.effectPool.obtain();
    }

    @Override
    public final void reset() {
    }

    public final Sprite getParticle() {
        return (Sprite) this.particlePool.obtain();
    }

    public final SpriteItem getSprite() {
        return (SpriteItem) this.spritePool.obtain();
    }

    public final OffsetSprite getNuke() {
        return (OffsetSprite) this.nukePool.obtain();
    }

    public final Mine getMine() {
        return (Mine) this.minePool.obtain();
    }

    public final Chest getChest() {
        return (Chest) this.chestPool.obtain();
    }

    public final Shot getShot() {
        return (Shot) this.shotPool.obtain();
    }
}
