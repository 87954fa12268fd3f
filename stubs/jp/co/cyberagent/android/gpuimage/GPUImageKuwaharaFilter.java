/* Stand-in for GPUImage's Kuwahara filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageKuwaharaFilter extends GPUImageFilter {
    private int radius;

    public GPUImageKuwaharaFilter(int radius) {
        setRadius(radius);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
