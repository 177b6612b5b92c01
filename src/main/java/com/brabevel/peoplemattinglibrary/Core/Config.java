package com.brabevel.peoplemattinglibrary.Core;

/**
 * Model settings. A fresh Config holds no model and an empty input shape, so it differs from any
 * real setup and the first matting call loads the model.
 */
public class Config {
    public String modelPath = "";
    public String labelPath = "";
    public int cpuThreadNum = 0;
    public String cpuPowerMode = "";
    public String inputColorFormat = "";
    public long[] inputShape = new long[0];

    public void init(String modelPath, String labelPath, int cpuThreadNum, String cpuPowerMode,
                     String inputColorFormat, long[] inputShape) {
        this.modelPath = modelPath;
        this.labelPath = labelPath;
        this.cpuThreadNum = cpuThreadNum;
        this.cpuPowerMode = cpuPowerMode;
        this.inputColorFormat = inputColorFormat;
        this.inputShape = inputShape;
    }
}
