/*
 * Holds one loaded matting model together with the source, background and last output bitmaps, and
 * runs them through Preprocess and Visualize. The calls go in order: init with a Config, then
 * setInputImage, then runModel. After that, outputImage, outputResult and inferenceTime read what
 * the last successful run left behind. init releases any earlier model before loading, so after a
 * failed load isLoaded reports false. releaseModel frees the model and leaves the object ready for
 * another init.
 */
package com.brabevel.peoplemattinglibrary.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mattingruntime.MattingModel;

/**
 * Loads the matting model from assets and runs it on one source picture over one background.
 */
public class Predictor {
    private static final String TAG = "Predictor";

    private MattingModel model;
    private List<String> wordLabels = new ArrayList<>();
    private Bitmap inputImage;
    private Bitmap backgroundImage;
    private Bitmap outputImage;
    private float inferenceTime = 0f;

    /**
     * Loads the model file at config.modelPath and the labels at config.labelPath from assets;
     * false when either cannot be read.
     */
    public boolean init(Context context, Config config) {
        // The old model is freed first, so a failed read below leaves no model at all; runModel
        // then returns false rather than using stale weights.
        releaseModel();
        try {
            // Both files are read fully before the model is built, so a missing label file stops
            // the load even when the model file is readable.
            byte[] modelBytes = readAll(context.getAssets().open(config.modelPath));
            List<String> labels = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(config.labelPath), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line becomes one label and its list index is its class index, so the
                    // second line is label 1, which outputResult reports.
                    labels.add(line.trim());
                }
            } finally {
                reader.close();
            }
            model = MattingModel.load(modelBytes);
            // Labels are replaced only after both files were read, so a failed read keeps the
            // previous label list.
            wordLabels = labels;
        } catch (IOException e) {
            Log.e(TAG, "模型文件读取失败：" + e.getMessage());
            return false;
        }
        return true;
    }

    public void setInputImage(Bitmap source, Bitmap background) {
        inputImage = source;
        backgroundImage = background;
    }

    public boolean isLoaded() {
        return model != null;
    }

    /**
     * Preprocesses the source, runs the model (timed) and composites the result over the
     * background.
     */
    public boolean runModel(Preprocess preprocess, Visualize visualize) {
        // Without a loaded model or a prior setInputImage this returns false and leaves the
        // previous output image and time untouched.
        if (model == null || inputImage == null || backgroundImage == null) {
            return false;
        }
        float[] input = preprocess.normalize(inputImage);
        // The shape is read as NCHW and needs at least four entries; for example {1, 3, 256, 256}
        // gives n 1, c 3, h 256, w 256.
        int n = (int) preprocess.inputShape[0];
        int c = (int) preprocess.inputShape[1];
        int h = (int) preprocess.inputShape[2];
        int w = (int) preprocess.inputShape[3];
        // Only model.run is timed; preprocessing and compositing are outside the span. For
        // example, 12,345,678 ns divided by 1,000,000 gives 12.345678 ms.
        long start = System.nanoTime();
        float[] matte = model.run(input, n, c, h, w);
        inferenceTime = (System.nanoTime() - start) / 1000000f;
        outputImage = visualize.draw(inputImage, backgroundImage, matte, w, h);
        return true;
    }

    public Bitmap outputImage() {
        return outputImage;
    }

    /**
     * Describes the last run: the foreground class (label 1), the inference time and the output size.
     */
    public String outputResult() {
        // This needs a successful runModel first, since outputImage must be set, and at least two
        // labels. Locale.ROOT keeps the decimal point a dot, so a time of 12.3456 prints as 12.35.
        return String.format(Locale.ROOT, "前景：%s, 模型推理耗时：%.2f ms, 输出尺寸 %dx%d",
                wordLabels.get(1), inferenceTime, outputImage.getWidth(), outputImage.getHeight());
    }

    /**
     * Milliseconds the model run took in the last runModel.
     */
    public float inferenceTime() {
        return inferenceTime;
    }

    public void releaseModel() {
        // A second call does nothing, because model is null after the first call.
        if (model != null) {
            model.release();
            model = null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The stream is copied in 4096-byte chunks until read returns -1; the finally block
            // closes it even when a read throws.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
