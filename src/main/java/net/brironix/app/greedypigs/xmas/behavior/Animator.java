package net.brironix.app.greedypigs.xmas.behavior;

import net.brironix.app.greedypigs.xmas.anim.AnimFrame;
import net.brironix.app.greedypigs.xmas.anim.Animation;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Projection;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.draw.DrawPaint;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;

/**
 * Plays one sequence (the state) of an animation and draws its current frame. As an entity's
 * component it advances once per update and draws at the entity; a screen can also own one and
 * call play or draw itself each frame. Each frame shows for the sequence's ticks updates, faster
 * under setSpeed; frameTime counts the updates spent on the current frame, from 0. A sequence
 * that does not loop stops on its last frame, sets finished and gives isReady once.
 */
public class Animator extends Component {
    public Animation animation;
    public boolean finished;
    public int depthOffset;
    public float offsetY;
    public boolean selectedOnly;
    public boolean screenSpace;
    public boolean flipX;
    public boolean flipY;
    public String label;
    public int labelFont;

    private int state = -1;
    private int frame;
    private float elapsed;
    private boolean fresh;
    private boolean hold;
    private boolean ready;
    private boolean loopOverride;
    private boolean loop;
    private float scale = 1.0f;
    private float speed = 1.0f;
    private Animator overlay;
    private final Vector2 position = new Vector2();

    public Animator() {
        this.phase = ComponentPhase.ANIMATION.ordinal();
    }

    public final void setAnimation(int id) {
        animation = GameObject.manager.animations.getAnimation(id);
        start(0);
    }

    public final void start(int sequence) {
        state = sequence;
        frame = 0;
        elapsed = 0;
        fresh = true;
        hold = false;
        ready = false;
        finished = false;
        loopOverride = false;
    }

    public final void setState(int sequence) {
        start(sequence);
    }

    public final int getState() {
        return state;
    }

    public final int getFrame() {
        return frame;
    }

    public final int getFrameTime() {
        return (int) elapsed;
    }

    /**
     * True once after a sequence that does not loop has finished.
     */
    public final boolean isReady() {
        boolean wasReady = ready;
        ready = false;
        return wasReady;
    }

    /**
     * Shows frame index of the current sequence and holds it there.
     */
    public final void setFrame(int index) {
        frame = index;
        elapsed = 0;
        fresh = false;
        hold = true;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Playback speed: 2 shows every frame for half its ticks.
     */
    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Plays sequence 0 of animation id once over this animator's own frame.
     */
    public final void play(int id) {
        overlay = new Animator();
        overlay.animation = GameObject.manager.animations.getAnimation(id);
        overlay.start(0);
        overlay.loopOverride = true;
        overlay.loop = false;
    }

    private AnimFrame sequence() {
        if (animation == null || state < 0 || state >= animation.sequences.length) {
            return null;
        }
        return animation.sequences[state];
    }

    private void advance() {
        AnimFrame sequence = sequence();
        if (sequence == null || hold || finished) {
            return;
        }
        if (fresh) {
            fresh = false;
            return;
        }
        elapsed += speed;
        if (elapsed >= sequence.ticks) {
            boolean loops = loopOverride ? loop : sequence.loop;
            if (frame + 1 < sequence.getFrameCount()) {
                frame++;
                elapsed = 0;
            } else if (loops) {
                frame = 0;
                elapsed = 0;
            } else {
                elapsed = sequence.ticks - 1;
                finished = true;
                ready = true;
            }
        }
    }

    private void queue(float x, float y, boolean flipX, boolean flipY, float scale, int depth, boolean world) {
        AnimFrame sequence = sequence();
        if (sequence == null) {
            return;
        }
        DrawPaint paint = GameObject.manager.poolManager.getEffect();
        if (paint == null) {
            return;
        }
        paint.setAnimation(animation);
        paint.setFrame(sequence.getFrame(Math.min(frame, sequence.getFrameCount() - 1)));
        paint.setScale(scale);
        paint.setFlip(flipX, flipY);
        position.set(x, y);
        GameObject.manager.renderQueue.add(paint, position, depth, world);
    }

    /**
     * Advances the current sequence and draws it at a screen point.
     */
    public final void draw(float x, float y, boolean flipX, boolean flipY, float scale, boolean loop, int depth) {
        loopOverride = true;
        this.loop = loop;
        advance();
        queue(x, y, flipX, flipY, scale, depth, false);
    }

    /**
     * Like draw, but first switches to sequence when another one is showing.
     */
    public final void play(int sequence, float x, float y, boolean flipX, boolean flipY, float scale, boolean loop, int depth) {
        if (state != sequence) {
            start(sequence);
        }
        draw(x, y, flipX, flipY, scale, loop, depth);
    }

    @Override
    public void update(float delta, GameObject parent) {
        advance();
        Tower entity = (Tower) parent;
        if (entity.isHidden() || (selectedOnly && !entity.isSelectedTower())) {
            return;
        }
        Vector2 at = entity.getPosition();
        float x = screenSpace ? at.x : Projection.toScreenX(at.x);
        float y = screenSpace ? at.y + offsetY : Projection.toScreenY(at.y + offsetY);
        int depth = (screenSpace ? 8500 : 6000 - (int) at.y) + depthOffset;
        queue(x, y, flipX, flipY, scale, depth, !screenSpace);
        if (label != null) {
            Canvas2D.setDepth(depth + 1);
            Canvas2D.drawText(labelFont, label, x, y, 3, !screenSpace);
        }
        if (overlay != null) {
            overlay.advance();
            overlay.queue(x, y, false, false, scale, depth + 2, !screenSpace);
            if (overlay.finished) {
                overlay = null;
            }
        }
    }

    @Override
    public void reset() {
        animation = null;
        overlay = null;
        state = -1;
        scale = 1.0f;
        speed = 1.0f;
        depthOffset = 0;
        offsetY = 0.0f;
        selectedOnly = false;
        screenSpace = false;
        flipX = false;
        flipY = false;
        label = null;
    }
}
