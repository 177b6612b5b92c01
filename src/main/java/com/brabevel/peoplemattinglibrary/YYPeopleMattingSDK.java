/*
 * Runs person matting through one shared instance, replacing the background of a source bitmap
 * with either a caller's background bitmap or a solid color that is drawn into a new bitmap the
 * size of the source. Each request is handed to MattingBackgroundExecutor, and inside that
 * Runnable the shared Config is compared with a fixed set of model settings (model and label asset
 * paths, one CPU thread, power mode, RGB input, a 1x3x256x256 shape) and with whether the
 * predictor is loaded. On any difference, config, preprocess and predictor are initialized again
 * before the run. startMatting then feeds both bitmaps to the Predictor, runs it with the
 * Preprocess and Visualize objects, and reports through OnMattingResult. All calls share the same
 * Config, Preprocess, Predictor and Visualize fields.
 */
package com.brabevel.peoplemattinglibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;

import com.brabevel.peoplemattinglibrary.Core.Config;
import com.brabevel.peoplemattinglibrary.Core.MattingBackgroundExecutor;
import com.brabevel.peoplemattinglibrary.Core.PPUtils;
import com.brabevel.peoplemattinglibrary.Core.Predictor;
import com.brabevel.peoplemattinglibrary.Core.Preprocess;
import com.brabevel.peoplemattinglibrary.Core.Visualize;

public class YYPeopleMattingSDK {
    private static final String TAG = "YYPeopleMattingSDK";
    /**
     * Starts unloaded, so the first start call always loads the model; release() unloads it and
     * the next call loads it again.
     */
    protected Predictor predictor = new Predictor();
    Config config = new Config();
    Preprocess preprocess = new Preprocess();
    Visualize visualize = new Visualize();
    Uri photoUri;

    /**
     * Created when the class initializes, and the private constructor keeps it the only instance,
     * so every caller shares one predictor and config.
     */
    private static final YYPeopleMattingSDK ourInstance = new YYPeopleMattingSDK();

    public static YYPeopleMattingSDK getInstance() {
        return ourInstance;
    }

    private YYPeopleMattingSDK() {
    }

    /**
     * Returns at once; loading, matting and the callback all happen inside the executor's
     * Runnable, and a null callback means the outcome is only logged.
     */
    public void startMattingByBg(final Context context, final Bitmap sourcePic,
                                 final Bitmap backgroundPic, final OnMattingResult onMattingResult) {
        MattingBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each check below only ORs true into this flag, so one mismatch is enough to
                    // force a reload.
                    boolean modelReset = false;

                    if (!"image_matting/models/modnet".equalsIgnoreCase(config.modelPath)) {
                        modelReset |= true;
                    }
                    if (!"image_matting/labels/label_list".equalsIgnoreCase(config.labelPath)) {
                        modelReset |= true;
                    }
                    if (1 != config.cpuThreadNum) {
                        modelReset |= true;
                    }

                    if (!"LITE_POWER_HIGH".equalsIgnoreCase(config.cpuPowerMode)) {
                        modelReset |= true;
                    }
                    if (!"RGB".equalsIgnoreCase(config.inputColorFormat)) {
                        modelReset |= true;
                    }
                    // Parsing "1,3,256,256" on commas gives the four values {1, 3, 256, 256},
                    // which config.inputShape must match.
                    long[] inputShape = PPUtils.parseLongsFromString("1,3,256,256", ",");


                    // Checking the length first keeps the loop below from indexing past the end of
                    // config.inputShape; if it held two values, 4 != 2 sets the flag and the loop
                    // is skipped.
                    modelReset |= inputShape.length != config.inputShape.length;
                    // A model that failed to load or was released loads again
                    modelReset |= !predictor.isLoaded();
                    // Compare the input shape element by element
                    if (!modelReset) {
                        for (int i = 0; i < inputShape.length; i++) {
                            modelReset |= inputShape[i] != config.inputShape[i];
                        }
                    }
                    Log.d(TAG, "模型是否有改变：" + modelReset);
                    if (modelReset) {
                        // Update config and reload model
                        config.init("image_matting/models/modnet", "image_matting/labels/label_list",
                                1, "LITE_POWER_HIGH", "RGB", inputShape);
                        // Preprocess is initialized again from the same new config, so its
                        // settings follow the predictor's input.
                        preprocess.init(config);
                        if (predictor.init(context, config)) {
                            Log.d(TAG, "模型加载成功");
                            //模型加载成功，直接抠图
                            startMatting(sourcePic, backgroundPic, onMattingResult);
                        } else {
                            Log.d(TAG, "模型加载失败");
                            if (onMattingResult != null) {
                                onMattingResult.result(false, 0f, null, "模型加载失败");
                            }
                        }
                    } else {
                        // Settings match and the model is still loaded, so the loaded model is
                        // reused without reinitializing.
                        startMatting(sourcePic, backgroundPic, onMattingResult);
                    }
                } catch (Exception e) {
                    if (onMattingResult != null) {
                        onMattingResult.result(false, 0f, null, e.getMessage() + "");
                    }
                }
            }
        });
    }

    /**
     * Same flow as startMattingByBg; the only difference is that the background is built from the
     * color.
     */
    public void startMattingByColor(final Context context, final Bitmap sourcePic,
                                    final int color, final OnMattingResult onMattingResult) {
        MattingBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sized to the source so both model inputs have the same dimensions; a null
                    // sourcePic throws here and is reported through the catch below.
                    Bitmap backgroundPic = Bitmap.createBitmap(sourcePic.getWidth(), sourcePic.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(backgroundPic);
                    // drawColor fills every pixel, so a color of 0xFF00FF00 gives an opaque green
                    // bitmap as large as the source.
                    canvas.drawColor(color);//填充整个画布的颜色
                    // Same reload decision as in startMattingByBg, step for step.
                    boolean modelReset = false;

                    if (!"image_matting/models/modnet".equalsIgnoreCase(config.modelPath)) {
                        modelReset |= true;
                    }
                    if (!"image_matting/labels/label_list".equalsIgnoreCase(config.labelPath)) {
                        modelReset |= true;
                    }
                    if (1 != config.cpuThreadNum) {
                        modelReset |= true;
                    }

                    if (!"LITE_POWER_HIGH".equalsIgnoreCase(config.cpuPowerMode)) {
                        modelReset |= true;
                    }
                    if (!"RGB".equalsIgnoreCase(config.inputColorFormat)) {
                        modelReset |= true;
                    }
                    long[] inputShape = PPUtils.parseLongsFromString("1,3,256,256", ",");


                    modelReset |= inputShape.length != config.inputShape.length;
                    // A model that failed to load or was released loads again
                    modelReset |= !predictor.isLoaded();
                    // Compare the input shape element by element
                    if (!modelReset) {
                        for (int i = 0; i < inputShape.length; i++) {
                            modelReset |= inputShape[i] != config.inputShape[i];
                        }
                    }
                    Log.d(TAG, "模型是否有改变：" + modelReset);
                    if (modelReset) {
                        // Update config and reload model
                        config.init("image_matting/models/modnet", "image_matting/labels/label_list",
                                1, "LITE_POWER_HIGH", "RGB", inputShape);
                        preprocess.init(config);
                        if (predictor.init(context, config)) {
                            Log.d(TAG, "模型加载成功");
                            //模型加载成功，直接抠图
                            startMatting(sourcePic, backgroundPic, onMattingResult);
                        } else {
                            Log.d(TAG, "模型加载失败");
                            if (onMattingResult != null) {
                                onMattingResult.result(false, 0f, null, "模型加载失败");
                            }
                        }
                    } else {
                        startMatting(sourcePic, backgroundPic, onMattingResult);
                    }
                } catch (Exception e) {
                    if (onMattingResult != null) {
                        onMattingResult.result(false, 0f, null, e.getMessage() + "");
                    }
                }
            }
        });
    }

    /**
     * Runs on whatever thread calls it, which here is always inside one of the executor Runnables
     * after the model check.
     */
    private void startMatting(Bitmap sourcePic, Bitmap backgroundPic, OnMattingResult onMattingResult) {
        predictor.setInputImage(sourcePic, backgroundPic);
        // The && short-circuits, so runModel is never called while the predictor is unloaded.
        boolean isSuc = predictor.isLoaded() && predictor.runModel(preprocess, visualize);
        if (isSuc) {
            Log.d(TAG, "抠图成功");
            // Output image and result text are read only after a successful run, and the
            // predictor's inference time is passed as timeConsume.
            Bitmap outputBitmap = predictor.outputImage();
            String resultString = predictor.outputResult();
            Log.d(TAG, "抠图成功00:" + resultString);
            if (onMattingResult != null) {
                onMattingResult.result(true, predictor.inferenceTime(), outputBitmap, resultString);
            }
        } else {
            // Failure reports success false, time 0 and a null bitmap, the same shape as a load
            // failure.
            Log.d(TAG, "抠图失败");
            if (onMattingResult != null) {
                onMattingResult.result(false, 0f, null, "抠图失败");
            }
        }
    }

    /**
     * Releases the shared predictor for every caller of the singleton, since all calls use the
     * same instance. The next call loads the model again.
     */
    public void release() {
        if (predictor != null) {
            predictor.releaseModel();
        }
    }

    /**
     * On success msg carries the predictor's result string; on failure it carries a fixed failure
     * text or the exception message, and outputBitmap is null.
     */
    public interface OnMattingResult {
        void result(boolean success, float timeConsume, Bitmap outputBitmap, String msg);
    }
}
