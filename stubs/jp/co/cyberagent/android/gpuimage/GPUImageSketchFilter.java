/* Stand-in for GPUImage's sketch filter (see GPUImage.java): nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {
}
