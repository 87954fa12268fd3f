/* Stand-in for GPUImage's sepia filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity;

    public GPUImageSepiaFilter(float intensity) {
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
