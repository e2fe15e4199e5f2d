/*
 * Reads a tile map from a binary stream and answers per-cell queries. The stream holds a resource
 * name, resolved to a raw resource id through the app Context. Then come column and row counts,
 * two skipped bytes and one 16-bit cell per position. The low 14 bits are the tile, bit 15 drives
 * isSolid, bit 14 drives isMarked, and 0xFFFF is empty.
 */
package net.brironix.app.greedypigs.xmas.core;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

public final class LevelMap extends Component {
    /**
     * Side of a tile in world units.
     */
    public static final int TILE_SIZE = 32;

    /**
     * Indexed [x][y]: x is the column, y the row.
     */
    private int[][] cells;
    private int height;
    private int width;
    private int resId;
    private byte[] header;

    /**
     * load's result is not checked; a failure before the sizes are read leaves width and height 0,
     * so every query reports -1 or false.
     */
    public LevelMap(InputStream stream) {
        header = new byte[2];
        load(stream);

        // Negative cells are renumbered -1, -2, ... along each run, scanning from the last row and column.
        int runLength = 0;
        for (int y = this.height - 1; y >= 0; --y) {
            for (int x = this.width - 1; x >= 0; --x) {
                if (this.cells[x][y] < 0) {
                    runLength++;
                    this.cells[x][y] = -runLength;
                } else {
                    runLength = 0;
                }
            }
        }
    }

    private boolean load(InputStream stream) {
        boolean success = false;
        int rows;
        int j;
        Context context;
        DataInputStream in;
        String resName;
        int[] dimensions;

        dimensions = new int[2];
        in = new DataInputStream(stream);

        try {
            resName = in.readUTF();
            context = GameObject.manager.appState.context;
            this.resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());

            int columns;
            columns = in.readUnsignedShort();
            dimensions[0] = columns;
            rows = in.readUnsignedShort();
            dimensions[1] = rows;

            in.readByte();
            in.readByte();
            // Builds int[columns][rows] from the dimensions array.
            cells = (int[][]) Array.newInstance(int.class, dimensions);

            this.height = rows;
            this.width = columns;

            // The first row in the stream lands at y = rows - 1.
            for (j = rows - 1; j >= 0; --j) {
                for (int k = 0; k < columns; ++k) {
                    this.cells[k][j] = in.readShort() & 0xFFFF;
                }
            }

            success = true;
        } catch (IOException e) {
            success = false;
        }

        return success;
    }

    public final int getResId() {
        return this.resId;
    }

    /**
     * Example: cell 0xC005 gives tile 5 and is also solid and marked; 0xFFFF or an off-map
     * position gives -1.
     */
    public final int getTile(int x, int y) {
        if (x >= 0 && x < this.width && y >= 0 && y < this.height && this.cells[x][y] != 0xFFFF) {
            return this.cells[x][y] & 0x3FFF;
        }
        return -1;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isSolid(int x, int y) {
        return x >= 0 && x < this.width && y >= 0 && y < this.height && (this.cells[x][y] & 0x8000) != 0x0000;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean isMarked(int x, int y) {
        return x >= 0 && x < this.width && y >= 0 && y < this.height && (this.cells[x][y] & 0x4000) != 0x0000;
    }
}
