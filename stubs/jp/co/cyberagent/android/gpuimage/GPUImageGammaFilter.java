/* Stand-in for GPUImage's gamma filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma;

    public GPUImageGammaFilter(float gamma) {
        setGamma(gamma);
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }
}
