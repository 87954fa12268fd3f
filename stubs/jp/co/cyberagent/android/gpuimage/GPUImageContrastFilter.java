/* Stand-in for GPUImage's contrast filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        setContrast(contrast);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
