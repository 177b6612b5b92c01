/*
 * Stand-in for the on-device neural-network runtime and the trained person-matting model that the
 * matting library was built on; neither can be had here. This plain runtime loads a small text
 * parameter file (the placeholder model in assets) and applies it per pixel: the matte value is
 * sigmoid(bias + sum over channels of weight[k] * input[k]), a real function of the input image,
 * not a trained network.
 */
package mattingruntime;

import java.nio.charset.StandardCharsets;

public class MattingModel {
    private float[] weights;
    private float bias;

    private MattingModel(float[] weights, float bias) {
        this.weights = weights;
        this.bias = bias;
    }

    /**
     * Parses the model file: lines "weights w0 w1 ..." (one per input channel) and "bias b";
     * "#" starts a comment.
     */
    public static MattingModel load(byte[] model) {
        float[] weights = null;
        float bias = 0f;
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            int comment = line.indexOf('#');
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            String[] parts = line.trim().split("\\s+");
            if (parts[0].isEmpty()) {
                continue;
            }
            if ("weights".equals(parts[0])) {
                weights = new float[parts.length - 1];
                for (int i = 1; i < parts.length; i++) {
                    weights[i - 1] = Float.parseFloat(parts[i]);
                }
            } else if ("bias".equals(parts[0])) {
                bias = Float.parseFloat(parts[1]);
            } else {
                throw new IllegalArgumentException("unknown model entry: " + parts[0]);
            }
        }
        if (weights == null) {
            throw new IllegalArgumentException("model has no weights");
        }
        return new MattingModel(weights, bias);
    }

    /**
     * input is NCHW; returns one matte value in [0, 1] per pixel, n * h * w values.
     */
    public float[] run(float[] input, int n, int c, int h, int w) {
        int plane = h * w;
        float[] matte = new float[n * plane];
        for (int b = 0; b < n; b++) {
            for (int p = 0; p < plane; p++) {
                float score = bias;
                for (int k = 0; k < c; k++) {
                    score += weights[k] * input[(b * c + k) * plane + p];
                }
                matte[b * plane + p] = (float) (1.0 / (1.0 + Math.exp(-score)));
            }
        }
        return matte;
    }

    public void release() {
        weights = null;
    }
}
