/* Stand-in for GPUImage's grayscale filter (see GPUImage.java): nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
