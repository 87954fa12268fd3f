/* Stand-in for GPUImage's sharpen filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        setSharpness(sharpness);
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
