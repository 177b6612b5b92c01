package com.brabevel.peoplemattinglibrary.Core;

import android.graphics.Bitmap;

/**
 * Turns the model's matte into the output picture: the matte (one alpha in [0, 1] per pixel at
 * the model's size) is scaled back to the source size with bilinear filtering, then every pixel is
 * source * alpha + background * (1 - alpha), the background scaled to the source size.
 */
public class Visualize {

    public Bitmap draw(Bitmap source, Bitmap background, float[] matte, int matteWidth, int matteHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        // The matte as a grey picture, so the bitmap scaler can resize it.
        int[] maskPixels = new int[matteWidth * matteHeight];
        for (int p = 0; p < maskPixels.length; p++) {
            int a = Math.round(matte[p] * 255f);
            maskPixels[p] = 0xff000000 | (a << 16) | (a << 8) | a;
        }
        Bitmap mask = Bitmap.createBitmap(maskPixels, matteWidth, matteHeight, Bitmap.Config.ARGB_8888);
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, width, height, true);
        Bitmap scaledBackground = Bitmap.createScaledBitmap(background, width, height, true);

        int[] alpha = new int[width * height];
        int[] src = new int[width * height];
        int[] bg = new int[width * height];
        scaledMask.getPixels(alpha, 0, width, 0, 0, width, height);
        source.getPixels(src, 0, width, 0, 0, width, height);
        scaledBackground.getPixels(bg, 0, width, 0, 0, width, height);

        int[] out = new int[width * height];
        for (int p = 0; p < out.length; p++) {
            float a = (alpha[p] & 0xff) / 255f;
            int r = Math.round(((src[p] >> 16) & 0xff) * a + ((bg[p] >> 16) & 0xff) * (1 - a));
            int g = Math.round(((src[p] >> 8) & 0xff) * a + ((bg[p] >> 8) & 0xff) * (1 - a));
            int b = Math.round((src[p] & 0xff) * a + (bg[p] & 0xff) * (1 - a));
            out[p] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
