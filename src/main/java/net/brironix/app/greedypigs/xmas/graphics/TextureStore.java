package net.brironix.app.greedypigs.xmas.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every texture the game uses, one per raw resource. The game thread asks for textures and marks
 * them to be loaded or released; the GL thread carries that out in update, before it draws.
 */
public final class TextureStore {
    private final Resources resources;
    private final HashMap<Integer, Texture> textures = new HashMap<Integer, Texture>();
    private final ArrayList<Texture> uploads = new ArrayList<Texture>();
    private final ArrayList<Integer> deletions = new ArrayList<Integer>();

    public TextureStore(Resources resources) {
        this.resources = resources;
    }

    /**
     * The texture of a raw image, created on first use with its size read from the image.
     */
    public synchronized Texture load(int resId) {
        Texture texture = textures.get(resId);
        if (texture == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inScaled = false;
            BitmapFactory.decodeResource(resources, resId, options);
            texture = new Texture(resId, options.outWidth, options.outHeight);
            textures.put(resId, texture);
        }
        return texture;
    }

    /**
     * Queues the texture to go on the GPU before the next frame is drawn.
     */
    public synchronized void prepare(Texture texture) {
        if (!texture.loaded && !uploads.contains(texture)) {
            uploads.add(texture);
        }
    }

    /**
     * Whether the texture can be drawn now; one that cannot is queued to be loaded.
     */
    public boolean isReady(Texture texture) {
        if (!texture.loaded) {
            prepare(texture);
        }
        return texture.loaded;
    }

    /**
     * The texture of a raw image, loaded for drawing. The same object comes back on every call.
     */
    public Texture getTexture(int resId) {
        Texture texture = load(resId);
        prepare(texture);
        return texture;
    }

    public synchronized void release(Texture texture) {
        uploads.remove(texture);
        if (texture.loaded) {
            deletions.add(texture.id);
        }
        texture.loaded = false;
        texture.id = 0;
    }

    public synchronized void releaseAll() {
        for (Texture texture : textures.values()) {
            release(texture);
        }
    }

    /**
     * A new GL context holds none of the old textures: they all have to be loaded again.
     */
    public synchronized void invalidateAll() {
        deletions.clear();
        for (Texture texture : textures.values()) {
            if (texture.loaded) {
                texture.loaded = false;
                texture.id = 0;
                uploads.add(texture);
            }
        }
    }

    /**
     * The texture bound under a GL name, or null.
     */
    public synchronized Texture find(int glId) {
        for (Texture texture : textures.values()) {
            if (texture.loaded && texture.id == glId) {
                return texture;
            }
        }
        return null;
    }

    /**
     * Runs on the GL thread: frees released textures and uploads the queued ones.
     */
    public synchronized void update(GL10 gl) {
        if (!deletions.isEmpty()) {
            int[] ids = new int[deletions.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = deletions.get(i);
            }
            gl.glDeleteTextures(ids.length, ids, 0);
            deletions.clear();
        }
        for (Texture texture : uploads) {
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            texture.id = ids[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, texture.resId, options);
            if (bitmap != null) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmap.recycle();
            }
            texture.loaded = true;
        }
        uploads.clear();
        GlHelper.bindTexture(GL10.GL_TEXTURE_2D, 0);
    }
}
