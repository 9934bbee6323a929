package com.selrovik.tsssmartpos;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a drawn receipt bitmap into the printer's raster bytes: the ESC/POS raster-image command
 * "GS v 0" (1D 76 30 00, bytes per row and rows, both low byte first), then the rows, one bit per
 * dot, most significant bit leftmost, set where the pixel is dark (opaque and darker than mid grey).
 */
public class PrintPic {
    private static final PrintPic instance = new PrintPic();
    private Bitmap bitmap;

    public static PrintPic getInstance() {
        return instance;
    }

    public void init(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public byte[] printDraw() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) bytesPerRow;
        data[5] = (byte) (bytesPerRow >> 8);
        data[6] = (byte) height;
        data[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && luminance < 128) {
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
