/* Stand-in for GPUImage's Gaussian blur filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        setBlurSize(blurSize);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }
}
