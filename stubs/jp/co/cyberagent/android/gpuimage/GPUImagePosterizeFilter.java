/* Stand-in for GPUImage's posterize filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {
    private int colorLevels;

    public GPUImagePosterizeFilter(int colorLevels) {
        setColorLevels(colorLevels);
    }

    public void setColorLevels(int colorLevels) {
        this.colorLevels = colorLevels;
    }
}
