package net.brironix.app.greedypigs.xmas.renderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.graphics.GlHelper;

/**
 * Draws the game's frames on the GL thread. Each frame it has the game thread step the game,
 * loads the textures that step asked for, and draws the render queue's last frame (again while
 * the game makes none). The view is the surface in pixels with y growing upward.
 */
public final class GameRenderer implements android.opengl.GLSurfaceView.Renderer {
    private final GameThread thread;
    private boolean hasSurface;

    GameRenderer(GameThread thread) {
        this.thread = thread;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GlHelper.setGl(gl);
        GameObject.manager.textures.invalidateAll();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glShadeModel(GL10.GL_FLAT);
        hasSurface = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        hasSurface = true;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, width, 0.0f, height, -1.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!hasSurface) {
            return;
        }
        GlHelper.setGl(gl);
        thread.requestFrame(2000L);
        GameObject.manager.textures.update(gl);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        GameObject.manager.renderQueue.draw(gl);
    }

    /**
     * The surface goes with the activity's pause; drawing waits until one is given again.
     */
    public void onPause() {
        hasSurface = false;
    }
}
