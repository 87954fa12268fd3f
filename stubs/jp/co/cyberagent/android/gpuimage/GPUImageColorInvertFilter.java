/* Stand-in for GPUImage's colour invert filter (see GPUImage.java): nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
}
