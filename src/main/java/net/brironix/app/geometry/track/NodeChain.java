/*
 * Keeps an ordered list of nodes spaced out from an origin, and on each update scrolls the whole
 * list so the selected node glides toward the origin at a capped speed. setOrigin lays the nodes
 * out relative to selectedIndex. While animating, update may first snap the selection to a
 * neighbour, then shift every node by the same clamped step, and once the selected node lands
 * exactly on the origin after moving, focusIndex takes its index. update reads
 * nodes.get(selectedIndex), so the list must hold at least one node and selectedIndex must be in
 * range.
 */
package net.brironix.app.geometry.track;

import java.util.ArrayList;

public final class NodeChain {

  public ArrayList nodes = new ArrayList(8);

  public float spacingX;
  public float spacingY;

  public float snapTolerance;

  public float originX;
  public float originY;

  public int selectedIndex;

  public boolean animating;

  public int focusIndex;

  public float maxSpeedX;
  public float maxSpeedY;

  public void layoutNodes(float x, float y) {
    for (int i = 0; i < nodes.size(); i++) {
      ((ChainNode)nodes.get(i)).setPosition(x, y);
    }
  }

  public void update() {

    boolean moved = false;

    if (animating) {
      // Snap to a neighbour once the selected node has moved far enough past the origin
      int next = selectedIndex;
      // If posX is more than snapTolerance below originX, the next index is picked, and if it is
      // more than snapTolerance above, the previous one is; the bounds checks keep the pick inside
      // the list. selectNode clears animating, so at most one snap happens per animation.
      if (((ChainNode)nodes.get(selectedIndex)).posX + snapTolerance < originX && selectedIndex < nodes.size() - 1) {
        next = selectedIndex + 1;
      }
      if (((ChainNode)nodes.get(selectedIndex)).posX - snapTolerance > originX && selectedIndex > 0) {
        next = selectedIndex - 1;
      }
      selectNode(next);
    }

    ChainNode trackTarget = ((ChainNode)nodes.get(selectedIndex));
    if (trackTarget.posX != originX) {
      moved = true;
      float moveAmount = maxSpeedX;

      if (trackTarget.posX < originX) {
        // The step is clamped so it never overshoots: with posX 95, originX 100 and maxSpeedX 20,
        // the move is 5, not 20.
        if (trackTarget.posX + moveAmount > originX) moveAmount = originX - trackTarget.posX;
      } else {
        moveAmount = -moveAmount;
        if (trackTarget.posX + moveAmount < originX) moveAmount = originX - trackTarget.posX;
      }
      shiftNodesX(moveAmount);
    }

    if (trackTarget.posY != originY) {
      moved = true;
      float moveAmount = maxSpeedY;

      if (trackTarget.posY < originY) {
        if (trackTarget.posY + moveAmount > originY) moveAmount = originY - trackTarget.posY;
      } else {
        moveAmount = -moveAmount;
        if (trackTarget.posY + moveAmount < originY) moveAmount = originY - trackTarget.posY;
      }

      for (int i = 0; i < nodes.size(); i++) {
        ((ChainNode)nodes.get(i)).posY += moveAmount;
      }

    }


    if (moved && trackTarget.posX == originX && trackTarget.posY == originY) {
      focusIndex = selectedIndex;
    }


  }

  public void shiftNodesX(float diff) {
    for (int i = 0; i < nodes.size(); i++) {
      ((ChainNode)nodes.get(i)).posX += diff;
    }
  }

  public void setOrigin(float x, float y) {
    originX = x;
    originY = y;
    // Node i is placed (i - selectedIndex) spacings from the origin, so the selected node lands
    // exactly on it.
    for (int i = 0; i < nodes.size(); i++) {
      ((ChainNode)nodes.get(i)).posX = x + (i - selectedIndex) * spacingX;
      ((ChainNode)nodes.get(i)).posY = y + (i - selectedIndex) * spacingY;
    }
  }

  /** Selects the node at idx and stops animating */
  public void selectNode(int idx) {
    selectedIndex = idx;
    animating = false;
  }

  public void addNode(ChainNode newNode) {
    newNode.index = nodes.size();
    newNode.owner = this;
    nodes.add(newNode);
  }

  /** Updates every node */
  public void updateAll() {
    for (int i = 0; i < nodes.size(); i++) {
      ((ChainNode)nodes.get(i)).update();
    }
  }

  public void setSpacing(float x, float unusedY) {
    this.spacingX = x;
    spacingY = 0;
  }

  public boolean isFarFromSelected(int objectIndex) {
    float dis = Math.abs(((ChainNode)nodes.get(selectedIndex)).posX - originX) + Math.abs(((ChainNode)nodes.get(selectedIndex)).posY - originY);
    if (dis > 10) {
      return true;
    } else {
      return false;
    }
  }

  public void resetSpeed(float x, float y) {
    maxSpeedX = 20;
    maxSpeedY = 20;
  }

}
