package net.brironix.app.greedypigs.xmas.graphics;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL of the current frame and a cache of the state calls the drawing code makes, so a call
 * that would not change the state is skipped.
 */
public final class GlHelper {
    private static GL10 gl;
    private static boolean textureEnabled;
    private static boolean texCoordArrayEnabled;
    private static boolean vertexArrayEnabled;
    private static int boundTexture = -1;

    private GlHelper() {
    }

    /**
     * Sets the GL for the frame and forgets the cached state.
     */
    public static void setGl(GL10 current) {
        gl = current;
        textureEnabled = false;
        texCoordArrayEnabled = false;
        vertexArrayEnabled = false;
        boundTexture = -1;
    }

    public static GL10 getGl() {
        return gl;
    }

    public static void enableTexture() {
        if (!textureEnabled) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            textureEnabled = true;
        }
    }

    public static void disableTexture() {
        if (textureEnabled) {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            textureEnabled = false;
        }
    }

    public static void bindTexture(int target, int id) {
        if (boundTexture != id) {
            gl.glBindTexture(target, id);
            boundTexture = id;
        }
    }

    public static void enableTexCoordArray() {
        if (!texCoordArrayEnabled) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            texCoordArrayEnabled = true;
        }
    }

    public static void disableTexCoordArray() {
        if (texCoordArrayEnabled) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            texCoordArrayEnabled = false;
        }
    }

    public static void enableVertexArray() {
        if (!vertexArrayEnabled) {
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            vertexArrayEnabled = true;
        }
    }

    /**
     * Draws a textured quad from four vertices and their texture coordinates in strip order.
     */
    public static void drawTexturedQuad(int textureId, Buffer vertices, Buffer uvs) {
        enableTexture();
        bindTexture(GL10.GL_TEXTURE_2D, textureId);
        enableTexCoordArray();
        enableVertexArray();
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
