/* Stand-in for GPUImage's CGA colour space filter (see GPUImage.java): nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageCGAColorspaceFilter extends GPUImageFilter {
}
