/* Stand-in for GPUImage's brightness filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
