/*
 * Actor that draws shifted back by a stored offset and reports itself visible whatever adjustment
 * it is given.
 */
package net.brironix.app.greedypigs.xmas.draw;

import net.brironix.app.greedypigs.xmas.graphics.Texture;
import net.brironix.app.greedypigs.xmas.core.Vector2;

public class OffsetSprite extends Actor {

	private float offsetX;
	private float offsetY;
	
	public OffsetSprite(Texture texture, int width, int height) {
		super(texture, width, height);
	}
	
	@Override
	public void draw(float originX, float originY) {
		// Offset (4, 2) drawn at (10, 10) passes (6, 8) to Actor.
		super.draw(originX - offsetX, originY - offsetY);
	}
	
	@Override
	public final boolean isVisible(Vector2 adjust) {
		return true;
	}
	
	public final void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}
	
	public final float getOffsetX() {
		return offsetX;
	}
	
	public final float getOffsetY() {
		return offsetY;
	}
}
