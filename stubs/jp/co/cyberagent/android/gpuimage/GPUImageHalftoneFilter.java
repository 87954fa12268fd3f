/* Stand-in for GPUImage's halftone filter (see GPUImage.java): holds the values set on it; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHalftoneFilter extends GPUImageFilter {
    private float fractionalWidthOfAPixel;

    public GPUImageHalftoneFilter(float fractionalWidthOfAPixel) {
        setFractionalWidthOfAPixel(fractionalWidthOfAPixel);
    }

    public void setFractionalWidthOfAPixel(float fractionalWidthOfAPixel) {
        this.fractionalWidthOfAPixel = fractionalWidthOfAPixel;
    }
}
