package net.brironix.app.greedypigs.xmas.renderer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The game's GL view in the main layout; GameRenderer draws into it.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {
    public GLSurfaceView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void setRenderer(GameRenderer renderer) {
        super.setRenderer(renderer);
    }
}
