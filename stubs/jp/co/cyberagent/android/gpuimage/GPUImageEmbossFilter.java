/* Stand-in for GPUImage's emboss filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {
    private float intensity;

    public GPUImageEmbossFilter(float intensity) {
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
