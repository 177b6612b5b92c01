package com.brabevel.peoplemattinglibrary.Core;

import android.graphics.Bitmap;

/**
 * Turns a picture into the RGB model input: resized to the input shape, NCHW floats, each channel
 * value /255 then normalised with mean 0.5 and std 0.5 (so it lies in [-1, 1]).
 */
public class Preprocess {
    private static final float MEAN = 0.5f;
    private static final float STD = 0.5f;

    public long[] inputShape;

    public void init(Config config) {
        inputShape = config.inputShape;
    }

    public float[] normalize(Bitmap bitmap) {
        int channels = (int) inputShape[1];
        int height = (int) inputShape[2];
        int width = (int) inputShape[3];
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int plane = width * height;
        float[] data = new float[channels * plane];
        for (int p = 0; p < plane; p++) {
            int color = pixels[p];
            float r = ((color >> 16) & 0xff) / 255f;
            float g = ((color >> 8) & 0xff) / 255f;
            float b = (color & 0xff) / 255f;
            data[p] = (r - MEAN) / STD;
            data[plane + p] = (g - MEAN) / STD;
            data[2 * plane + p] = (b - MEAN) / STD;
        }
        return data;
    }
}
