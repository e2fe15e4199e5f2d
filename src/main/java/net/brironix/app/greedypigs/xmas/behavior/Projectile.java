/*
 * Moves a game object from its spot on the play field to a fixed point of the view, then credits
 * its score value. aimAt must run first: it converts the position to view coordinates and sets a
 * velocity of 32 units per update toward the target. update waits while the tutorial is showing
 * and acts only while the animator reports state 2, so setAnimator must be called before update.
 * It then uses up delayTicks and steps the object until it passes the target.
 */
package net.brironix.app.greedypigs.xmas.behavior;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.draw.Sprite;
import net.brironix.app.greedypigs.xmas.progress.Camera;

public class Projectile extends Component {
    public Animator animator;
    public Sprite primaryView;
    public Sprite secondaryView;
    public int scoreValue;
    public Vector2 target = new Vector2();
    public float velocityX;
    public float velocityY;
    /**
     * Number of updates to wait before movement starts. It counts down only while the animator is
     * in state 2 and the tutorial is hidden.
     */
    private int delayTicks;

    public Projectile() {
        reset();
    }

    // Moves the object towards the target point; once either axis has been passed,
    // the score value is credited and the object leaves the object gauge.
    @Override
    public final void update(float deltaTime, GameObject gameObject) {
        if(!manager.tutorial.isShowing()) {
            Tower coin = (Tower) gameObject;

            if(this.animator.getState() == 2) {
                if(this.delayTicks > 0) {
                    --this.delayTicks;
                } else {
                    // The step is not scaled by deltaTime, so speed is per update. Example: at 32
                    // units per step, a target 128 units to the right is reached on the fourth
                    // step.
                    coin.getPosition().x += this.velocityX;
                    coin.getPosition().y += this.velocityY;
                    boolean xDone = false;
                    boolean yDone = false;
                    if(this.velocityX > 0.0F) {
                        if (coin.getPosition().x >= this.target.x) {
                            xDone = true;
                        }
                    } else if(this.velocityX < 0.0F) {
                        if(coin.getPosition().x <= this.target.x) {
                            xDone = true;
                        }
                    }

                    if(this.velocityY > 0.0F) {
                        if(coin.getPosition().y >= this.target.y) {
                            yDone = true;
                        }
                    } else if(this.velocityY < 0.0F) {
                        if(coin.getPosition().y <= this.target.y) {
                            yDone = true;
                        }
                    }

                    // Passing the target on one axis is enough. An axis with zero velocity never
                    // sets its flag, so the other axis decides.
                    if(xDone || yDone) {
                        manager.stats.addCoins(this.scoreValue);
                        manager.gauge.remove(coin);
                    }

                }
            }
        }
    }

    public final void setDelayTicks(int delayTicks) {
        this.delayTicks = delayTicks;
    }

    public final void setPrimaryView(Sprite primaryView) {
        this.primaryView = primaryView;
    }

    public final void setAnimator(Animator animator) {
        this.animator = animator;
    }

    // Converts the object's position to view coordinates and aims it at a fixed point of the view.
    public final void aimAt(Tower coin) {
        coin.getPosition().x = manager.projection.toScreenX(coin.getPosition().x);
        coin.getPosition().y = manager.projection.toScreenY(coin.getPosition().y);
        // With pixelScale 1, the target is 19 units right of viewLeft and 57 units below
        // viewBottom.
        target.set(Camera.viewLeft + Camera.pixelScale * 38.0F / 2.0F, Camera.viewBottom - Camera.pixelScale * 38.0F * 1.5F);
        // The atan2 angle splits a speed of 32 into x and y parts, so each step has length 32 in
        // any direction.
        double angle = Math.atan2(target.y - coin.getPosition().y, target.x - coin.getPosition().x);
        velocityX = (float) Math.cos(angle) * 32.0F;
        velocityY = (float) Math.sin(angle) * 32.0F;
    }

    @Override
    public final void reset() {
        super.reset();

        this.animator = null;
        this.primaryView = null;
        this.secondaryView = null;
        this.velocityX = 0.0F;
        this.velocityY = 0.0F;
        this.delayTicks = 0;
        this.target.clear();
    }

    public final void setSecondaryView(Sprite secondaryView) {
        this.secondaryView = secondaryView;
    }
}
