/*
 * Base for a node held in a NodeChain: it keeps a centre position, a size, its list index and its
 * owner, and tests whether a point falls inside its centred box, edges included.
 */
package net.brironix.app.geometry.track;

public abstract class ChainNode {
  public float posX;
  public float posY;

  public float width;
  public float height;

  public int index;
  public NodeChain owner;

  /** Updates this node */
  public abstract void update();

  public abstract void setPosition(float x, float y);

  public final boolean contains(float a2x, float a2y) {
    if (a2x < posX - width / 2) return false;
    if (a2x > posX + width / 2) return false;
    if (a2y < posY - height / 2) return false;
    if (a2y > posY + height / 2) return false;
    return true;
  }

  public ChainNode(float width, float height) {
    this.width = width;
    this.height = height;
  }
}
