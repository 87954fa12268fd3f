/* Stand-in for GPUImage's luminance threshold filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLuminanceThresholdFilter extends GPUImageFilter {
    private float threshold;

    public GPUImageLuminanceThresholdFilter(float threshold) {
        setThreshold(threshold);
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }
}
