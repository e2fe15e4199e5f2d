package net.brironix.app.greedypigs.xmas.graphics;

/**
 * An image from the raw resources. id is its GL texture name and loaded tells whether it is on the
 * GPU now; width and height are the image's size in pixels.
 */
public final class Texture {
    public final int resId;
    public int id;
    public boolean loaded;
    public int width;
    public int height;

    public Texture(int resId, int width, int height) {
        this.resId = resId;
        this.width = width;
        this.height = height;
    }
}
