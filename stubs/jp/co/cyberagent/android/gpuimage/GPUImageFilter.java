/* Stand-in for GPUImage's base filter (see GPUImage.java), the plain picture: nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
