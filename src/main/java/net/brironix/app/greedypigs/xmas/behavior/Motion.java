package net.brironix.app.greedypigs.xmas.behavior;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

/**
 * Moves a short-lived object: a shot flying to a point, which on arrival hits its target through
 * AttackBehavior's effect rules if the target is still the same pig; a label drifting upward; or a
 * marker that follows another object. The object leaves the game when it arrives or when its
 * level falls to 0.
 */
public class Motion extends Component {
    private float velocityX;
    private float velocityY;
    private float destinationX;
    private float destinationY;
    private int steps;
    private Tower from;
    private Tower target;
    private int targetId;
    private Tower followed;

    /**
     * Flies from the object's position to (x, y) at speed units per update.
     */
    public final void flyTo(Tower self, float x, float y, float speed, Tower from, Tower target, int targetId) {
        Vector2 at = self.getPosition();
        float dx = x - at.x;
        float dy = y - at.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        this.steps = Math.max(1, (int) Math.ceil(distance / speed));
        this.velocityX = dx / steps;
        this.velocityY = dy / steps;
        this.destinationX = x;
        this.destinationY = y;
        this.from = from;
        this.target = target;
        this.targetId = targetId;
    }

    /**
     * Drifts by (dx, dy) each update for the given number of updates.
     */
    public final void drift(float dx, float dy, int updates) {
        this.velocityX = dx;
        this.velocityY = dy;
        this.steps = updates;
    }

    public final void follow(Tower followed) {
        this.followed = followed;
    }

    @Override
    public void update(float delta, GameObject parent) {
        Tower self = (Tower) parent;
        if (self.level <= 0) {
            manager.gauge.remove(self);
            return;
        }
        if (GameProgress.isPaused()) {
            return;
        }
        if (followed != null) {
            self.getPosition().copy(followed.getPosition());
            return;
        }
        self.getPosition().translate(velocityX, velocityY);
        if (--steps > 0) {
            return;
        }
        if (target != null) {
            self.getPosition().set(destinationX, destinationY);
            if (!target.isDestroyed() && target.getId() == targetId && !target.isHidden()) {
                AttackBehavior.applyEffect(from, target);
            }
        }
        manager.gauge.remove(self);
    }

    @Override
    public void reset() {
        steps = 0;
        from = null;
        target = null;
        followed = null;
    }
}
