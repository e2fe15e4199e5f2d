package net.brironix.app.greedypigs.xmas.behavior;

import net.brironix.app.greedypigs.xmas.core.AnimState;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;

/**
 * Starts a tower's attack: it turns the tower toward its target (or the given direction) and
 * plays the matching attack sequence, whose frames deliver the hit in AttackBehavior. Each attack
 * earns the tower score toward its next rank. It also runs out the tower's frenzy: while the tower
 * is stunned its reload and animation speed are boosted, and both are restored afterwards.
 */
public class TowerAbility extends Component {
    private int normalCooldown;

    /**
     * Attack sequences 0..7 face east, north-east, north and on counter-clockwise.
     */
    public final void fireAt(Tower tower, Tower target) {
        double angle = Math.atan2(target.getPosition().y - tower.getPosition().y, target.getPosition().x - tower.getPosition().x);
        int facing = (int) Math.round(angle / (Math.PI / 4.0)) & 7;
        attack(tower, facing);
    }

    /**
     * dir: 0 left, 1 right, 2 top, 3 bottom; the tower's area blow lands on its next update.
     */
    public final void fireInDirection(Tower tower, int dir) {
        attack(tower, dir);
        tower.setAnimState(AnimState.ATTACK);
    }

    private void attack(Tower tower, int sequence) {
        Animator animator = (Animator) tower.getComponent(Animator.class);
        if (animator != null) {
            animator.setState(sequence);
        }
        tower.addScore(tower.getDamage() / 10);
    }

    @Override
    public void update(float delta, GameObject parent) {
        Tower tower = (Tower) parent;
        if (tower.getStunTimer() > 0) {
            tower.tickStun();
            if (tower.getStunTimer() == 0) {
                tower.setCooldown(normalCooldown);
                Animator animator = (Animator) tower.getComponent(Animator.class);
                if (animator != null) {
                    animator.setSpeed(1.0f);
                }
            }
        } else {
            normalCooldown = tower.getCooldown();
        }
    }

    @Override
    public void reset() {
        normalCooldown = 0;
    }
}
