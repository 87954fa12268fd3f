/*
 * Stand-in for the GPUImage renderer, which draws the camera preview and pictures through OpenGL
 * filters. OpenGL does not run here, so this stand-in draws nothing and applies no filter: it
 * keeps the filter, starts the camera's preview at the rotation asked for, and saves pictures as
 * JPEG files under the shared Pictures folder. Imagefile is not part of the published library:
 * the camera screen reads the last saved file from it.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImage {

    /** The file that saveToPictures wrote last. */
    public static File Imagefile;

    private GPUImageFilter filter;

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    public GPUImage(Context context) {
    }

    /** Gives the view a renderer that draws nothing, rendering only when asked. */
    public void setGLSurfaceView(GLSurfaceView view) {
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /** The camera turns its own preview; the mirroring is left to the renderer that is not here. */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.setDisplayOrientation(degrees);
        camera.startPreview();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Writes the bitmap as JPEG to folderName/fileName under the shared Pictures folder, keeps
     * that file in Imagefile and hands its Uri to the listener. A failed write is printed and
     * not reported.
     */
    public void saveToPictures(Bitmap bitmap, String folderName, String fileName, OnPictureSavedListener listener) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Imagefile = file;
        listener.onPictureSaved(Uri.fromFile(file));
    }
}
