/* Stand-in for GPUImage's exposure filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    public GPUImageExposureFilter(float exposure) {
        setExposure(exposure);
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }
}
