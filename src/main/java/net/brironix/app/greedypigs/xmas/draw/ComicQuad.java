package net.brironix.app.greedypigs.xmas.draw;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.graphics.GlHelper;
import net.brironix.app.greedypigs.xmas.graphics.Texture;
import net.brironix.app.greedypigs.xmas.progress.Camera;

/**
 * Part of a comic page. addQuad gives the part's four corners in page pixels (rows counted from
 * the top), the texture size and the page's content size; the page is drawn at pixel scale,
 * centred across on the draw point and up and down on the view. setRegion gives the two slanted cuts between the page's panels
 * (left and right end of each), which are drawn as dark borders where the part reaches them.
 */
public final class ComicQuad extends Renderable {
    private Texture texture;
    private final float[] corners = new float[8];
    private float textureWidth, textureHeight, contentWidth, contentHeight;
    private int part;
    private final int[] cuts = new int[4];
    private final ByteBuffer vertices = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder());
    private final ByteBuffer uvs = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder());

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void addQuad(float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomLeftX,
            float bottomLeftY, float bottomRightX, float bottomRightY, float textureWidth, float textureHeight,
            float contentWidth, float contentHeight, int part) {
        corners[0] = topLeftX;
        corners[1] = topLeftY;
        corners[2] = topRightX;
        corners[3] = topRightY;
        corners[4] = bottomLeftX;
        corners[5] = bottomLeftY;
        corners[6] = bottomRightX;
        corners[7] = bottomRightY;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.part = part;
    }

    public void setRegion(int firstLeft, int firstRight, int secondLeft, int secondRight) {
        cuts[0] = firstLeft;
        cuts[1] = firstRight;
        cuts[2] = secondLeft;
        cuts[3] = secondRight;
    }

    @Override
    public void draw(float x, float y) {
        if (texture == null || !GameObject.manager.textures.isReady(texture)) {
            return;
        }
        GL10 gl = GlHelper.getGl();
        float scale = Camera.pixelScale;
        float left = x - contentWidth * scale / 2.0f;
        float top = Camera.centerY + contentHeight * scale / 2.0f;
        vertices.position(0);
        uvs.position(0);
        // Strip order: top-left, bottom-left, top-right, bottom-right.
        int[] order = {0, 2, 1, 3};
        for (int i = 0; i < 4; i++) {
            float px = corners[order[i] * 2];
            float py = corners[order[i] * 2 + 1];
            vertices.putFloat(left + px * scale).putFloat(top - py * scale);
            uvs.putFloat(px / textureWidth).putFloat(py / textureHeight);
        }
        vertices.position(0);
        uvs.position(0);
        GlHelper.drawTexturedQuad(texture.id, vertices, uvs);

        // Panel borders: the first cut from part 1 on, the second on the whole page.
        GlHelper.disableTexture();
        GlHelper.disableTexCoordArray();
        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        for (int cut = 0; cut < part && cut < 2; cut++) {
            float yl = top - cuts[cut * 2] * scale;
            float yr = top - cuts[cut * 2 + 1] * scale;
            float right = left + contentWidth * scale;
            vertices.position(0);
            vertices.putFloat(left).putFloat(yl + scale).putFloat(left).putFloat(yl - scale);
            vertices.putFloat(right).putFloat(yr + scale).putFloat(right).putFloat(yr - scale);
            vertices.position(0);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
