/* Stand-in for GPUImage's Sobel edge detection filter (see GPUImage.java): nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSobelEdgeDetection extends GPUImageFilter {
}
