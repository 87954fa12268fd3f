/* Stand-in for GPUImage's hue filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    public GPUImageHueFilter(float hue) {
        setHue(hue);
    }

    public void setHue(float hue) {
        this.hue = hue;
    }
}
