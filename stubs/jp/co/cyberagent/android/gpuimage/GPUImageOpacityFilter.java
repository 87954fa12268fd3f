/* Stand-in for GPUImage's opacity filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOpacityFilter extends GPUImageFilter {
    private float opacity;

    public GPUImageOpacityFilter(float opacity) {
        setOpacity(opacity);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
