package net.brironix.app.greedypigs.xmas.graphics;

/**
 * Holds the sheet most recently loaded into it; release frees that sheet's texture.
 */
public final class SheetSlot {
    private final TextureStore textures;
    SpriteSheet sheet;

    public SheetSlot(TextureStore textures) {
        this.textures = textures;
    }

    public void release() {
        if (sheet != null) {
            textures.release(sheet.texture);
            sheet = null;
        }
    }
}
