/*
 * Runs a selfie camera screen with a live filtered preview, a countdown timer, a filter picker and
 * a grid picker that builds collages from several shots. The capture button or a volume key calls
 * startCapture, whose delayed runnable focuses and then calls takePicture. The JPEG is written to
 * disk, read back, turned upright and passed through GPUImage's saveToPictures. Its callback draws
 * the result into one cell of compositeBitmap, chosen by gridMode and gridCell, and when the
 * layout is full it saves a PNG and opens the share screen. The inner CameraController owns the
 * open Camera and reopens it after each shot, while keyCaptureBusy blocks volume-key captures
 * until processing ends.
 */
package com.melneria.snap.text.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melneria.snap.text.FilterEffects;
import com.melneria.snap.text.R;
import com.melneria.snap.text.camera.CameraHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Handles its own buttons, both galleries and the intensity seek bar. Both galleries share
 * onItemClick, which tells them apart by whether the grid gallery is visible.
 */
public class ActivitySelfieCamera extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Number the countdown label shows next; each timer tick displays it, then lowers it by one
     * until it reaches 0.
     */
    int                          countdownSeconds;
    private Timer                countdownTimer;
    private TimerTask            countdownTask;
    /**
     * Delay setting cycled by the timer button: 1 captures at once, 2 after 2000 ms, 3 after 5000
     * ms.
     */
    int                          timerMode        = 1;
    private int                  screenWidth;
    private int                  screenHeight;

    private ImageView            frameView;
    private ImageView            gridView;
    /**
     * Screen-sized frame with the square mask applied, built once in onCreate and shown by
     * frameView in grid modes 7 to 13.
     */
    private Bitmap               overlayBitmap;
    TextView                     timerText;
    Animation                    fadeOutAnimation;

    private GPUImageFilter       currentFilter;
    private Gallery              imageGallery, gridGallery;

    private CameraController     cameraController;
    private CameraHelper         cameraHelper;
    private GPUImage             gpuImage;
    private FilterEffects.FilterAdjuster filterAdjuster;

    /**
     * Set when a volume key starts a capture and cleared when capture processing ends or is
     * abandoned, so repeated key presses cannot start a second capture meanwhile. Static, so its
     * value is not tied to one activity instance.
     */
    public static boolean        keyCaptureBusy   = false;
    public static SeekBar        intensitySeekBar;

    /**
     * Raw JPEG of the latest shot, deleted at the end of onPictureSaved.
     */
    private static File          lastSavedFile;
    
    /**
     * True between onPause and onResume. The delayed capture runnable checks it because pausing
     * does not cancel that runnable.
     */
    private boolean              paused;
    private boolean              focusEnabled     = true;
    /**
     * Layout picked in the grid gallery, equal to its position 0 to 13: 0 is one full photo, 1 to
     * 6 are collages of whole photos, 7 is one square crop, and 8 to 13 are collages of square
     * crops.
     */
    int                          gridMode=0;
    /**
     * One-based index of the next collage cell to fill. It is reset to 1 when a layout is picked
     * and after each saved collage, so every collage starts on a fresh bitmap.
     */
    int                          gridCell=1;
    /**
     * True once the current layout's last cell is drawn; onPictureSaved saves and shares only
     * then.
     */
    private boolean              saveReady=false;
    /**
     * Collage under construction. It is created at cell 1 and drawn into by later shots, so it
     * carries over from one capture to the next.
     */
    private Bitmap               compositeBitmap;
    
    private Display              display;  
    private Point                screenSize;
    
    /**
     * Created with the activity on the main thread, so countdown updates posted from the Timer
     * thread run on the UI thread.
     */
    final Handler                uiHandler        = new Handler();
    final Handler                secondaryHandler = new Handler();
    InterstitialAdHelper adHelper;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflates the layout, which every findViewById call below depends on.
        setContentView(R.layout.activity_camera);
        adHelper = new InterstitialAdHelper(this);

        FilterEffects.filterMode = 1;

        intensitySeekBar = (SeekBar) findViewById(R.id.seekBar);
        intensitySeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.Btn_random).setOnClickListener(this);
        findViewById(R.id.button_capture).setOnClickListener(this);
        findViewById(R.id.btn_timer).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_arrow).setOnClickListener(this);

        timerText = (TextView) findViewById(R.id.timer);
        gridView= (ImageView) findViewById(R.id.gridImageview);
        gpuImage = new GPUImage(this);
        // Camera preview frames are drawn into this surface through whatever filter is currently
        // set on gpuImage.
        gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));

        cameraHelper = new CameraHelper(this);
        // This must come after cameraHelper is assigned, because CameraController's cameraId
        // initializer asks cameraHelper for the camera count.
        cameraController = new CameraController();

        View cameraSwitchButton = findViewById(R.id.img_switch_camera);
        cameraSwitchButton.setOnClickListener(this);

        // The switch button is useful only when both a front and a back camera exist.
        if (!cameraHelper.hasFrontCamera() || !cameraHelper.hasBackCamera()) {
            cameraSwitchButton.setVisibility(View.GONE);
        }

        imageGallery = (Gallery) findViewById(R.id.imageGallery);
        imageGallery.setAdapter(new FilterAdapter(this));
        imageGallery.setOnItemClickListener(this);
        
        gridGallery= (Gallery) findViewById(R.id.GridGallery);
        gridGallery.setAdapter(new GridAdapter(this));
        gridGallery.setOnItemClickListener(this);

        // Replayed on the countdown label at every tick.
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        
        display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize=new Point();
    	// Display.getSize exists from API 13; older versions fall back to the deprecated getWidth
    	// and getHeight.
    	if (Build.VERSION.SDK_INT > 12) {	    	
	        display.getSize(screenSize);
	        screenWidth = screenSize.x;
	        screenHeight=screenSize.y;
    	} else {	    	
    		screenWidth = display.getWidth();
    		screenHeight=display.getHeight();
    	}
    	
    	frameView = (ImageView) findViewById(R.id.frame);
    	

    	// extractThumbnail scales and center-crops each resource: the frame to the full screen and
    	// the mask to a screenWidth square.
    	Bitmap frame=ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.frame), screenWidth, screenHeight);
    	Bitmap mask=ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.mask), screenWidth, screenWidth);

        // Example: a 1080x1920 screen gives 960 - 540 = 420, so the mask covers rows 420 to 1499.
        int shiftY =(screenHeight/2)-(screenWidth/2);  // center the square mask vertically on the frame
        
        Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the frame's pixels under the mask, scaled by the mask's alpha. Outside the
        // mask's square the frame is left as drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The frame has to be drawn first, because DST_IN keeps the destination pixels and the
        // mask only supplies alpha.
        mCanvas.drawBitmap(frame, 0, 0, null);
        mCanvas.drawBitmap(mask, 0,shiftY, paint);
        paint.setXfermode(null);   

        overlayBitmap=result;
        frameView.setImageBitmap(overlayBitmap);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause, using the last selected id.
        cameraController.resume();
        paused = false;
    }

    @Override
    protected void onPause() {
        // Releases the camera and stops the countdown text. A capture runnable already posted
        // still fires and returns early on the paused flag.
        cameraController.pause();
        stopCountdown();
        paused = true;
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_switch_camera:
                cameraController.switchCamera();
                break;

            case R.id.btn_gallery:
                Intent gallery = new Intent(getApplication(),ActivityGallery.class);
                startActivity(gallery);
                break;

            // Unlike the volume keys, the button neither checks nor sets keyCaptureBusy.
            case R.id.button_capture:
                startCapture();
                break;

            case R.id.Btn_random:
               
            	// Picks one of positions 0 to 23 and applies it as if it had been chosen in the
            	// filter gallery.
            	int randomPosition = new Random().nextInt(24);              
            	selectFilter(this, randomPosition);
                break;

            case R.id.btn_timer:
                // Cycles 1 → 2 → 3 → 1. Reaching 4 shows the off image and wraps back to 1, which
                // is the no-delay mode.
                timerMode++;
                if (timerMode == 2) {
                    findViewById(R.id.btn_timer).setBackgroundResource(R.drawable.btn_timer_2min);
                } else if (timerMode == 3) {
                    findViewById(R.id.btn_timer).setBackgroundResource(R.drawable.btn_timer_5min);
                } else if (timerMode == 4) {
                    findViewById(R.id.btn_timer).setBackgroundResource(R.drawable.btn_timer_off);
                    timerMode = 1;
                }
                break;

            case R.id.btn_filter:
                // Toggles the filter gallery. Opening it hides the grid chooser, so onItemClick
                // treats later taps as filter picks.
                if (findViewById(R.id.FilterGallery).getVisibility() == View.GONE) {
                    findViewById(R.id.FilterGallery).setVisibility(View.VISIBLE);
                    // showing the filters hides the grid chooser
                    gridGallery.setVisibility(View.GONE);
                    findViewById(R.id.btn_arrow).setBackgroundResource(R.drawable.arrow_up);
                } else {
                    findViewById(R.id.FilterGallery).setVisibility(View.GONE);
                }
                break;

            case R.id.btn_arrow:
            	// Toggles the grid gallery and flips the arrow image. While the grid gallery is
            	// visible, onItemClick treats taps as layout picks, so the filter gallery is
            	// hidden at the same time.
            	if (gridGallery.getVisibility() == View.GONE) {
                	gridGallery.setVisibility(View.VISIBLE);
                	findViewById(R.id.btn_arrow).setBackgroundResource(R.drawable.arrow_down);
                    findViewById(R.id.FilterGallery).setVisibility(View.GONE);
                } else {
                	gridGallery.setVisibility(View.GONE);
                	findViewById(R.id.btn_arrow).setBackgroundResource(R.drawable.arrow_up);
            	}
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();

        // Both volume keys are consumed on down and up, so they never change the volume on this
        // screen; all other keys pass through.
        boolean result = true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Only key-down starts a capture; further key-down events while the key is held
                // are dropped by keyCaptureBusy.
                if (action == KeyEvent.ACTION_DOWN) {

                    if (!keyCaptureBusy) {
                        keyCaptureBusy = true;
                        startCapture();
                    }
                }

                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {

                    if (!keyCaptureBusy) {
                        keyCaptureBusy = true;
                        startCapture();
                    }
                }

                break;

            default:
                result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * Starts a once-a-second countdown display, then takes the picture after the delay for
     * timerMode. Mode 1 takes it at once and shows no number.
     */
    private void startCapture() {

    	 	// Cancels any earlier countdown first, so a second start restarts the timing instead
    	 	// of running two timers.
    	 	stopCountdown();
    	 	countdownTimer = new Timer();
	        countdownTask = new TimerTask() {
	            @Override
	            public void run() {
	                // The Timer runs on its own thread, so the label is touched only through
	                // uiHandler. Because startCapture is itself running on the main thread, the
	                // first posted tick runs after countdownSeconds is set below.
	                uiHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        timerText.startAnimation(fadeOutAnimation);
	                        timerText.setText(String.valueOf(countdownSeconds));
	                        // Shows the number, then blanks it at 0. Example for mode 2: ticks at
	                        // 0 and 1000 ms show 2 and then 1, and the delayed runnable at 2000 ms
	                        // blanks the label and cancels the timer.
	                        if (countdownSeconds == 0) {
	                            timerText.setText(null);
	                        }
	                        if (countdownSeconds>0) {
	                            countdownSeconds--;
	                        } else {
	                            timerText.setText(null);
	                        }
	                    }
	                });
	            }
	        };
	        // First tick at once, then one every 1000 ms until stopCountdown.
	        countdownTimer.schedule(countdownTask, 0, 1000);

	        int delay = 0;

	        if ( timerMode==1 ) {
	            timerText.setText(null);
	            delay = 0;
	            countdownSeconds = 0;
	        }
	        else if (timerMode==2 ){
	            delay = 2000;
	            countdownSeconds = 2;
	        }
	        else if (timerMode==3 ) {
	            delay = 5000;
	            countdownSeconds = 5;
	        }

	        // Runs on the calling thread's looper after the chosen delay. Neither stopCountdown
	        // nor onPause removes it, so it checks the paused flag itself.
	        new Handler().postDelayed(new Runnable() {
	            public void run() {

	                timerText.setText(null);
	                stopCountdown();
	                

	                // onPause has released the camera by now, or it failed to open, so it must not be
	                // touched. The volume keys are freed for the next capture.
	                if( paused || cameraController.camera == null ) {                                      
	                    keyCaptureBusy = false;
	                    return;
	                } 

					// With continuous-picture focus the camera is already focusing, so the shot is
					// taken at once. Otherwise one autofocus pass runs first, and the shot follows
					// whether or not focusing succeeded.
					if (cameraController.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
	                    takePicture();
	                    
	                } else {                                	
	                	cameraController.camera.autoFocus(new Camera.AutoFocusCallback() {
	                                @Override
	                                public void onAutoFocus(boolean success, Camera focusedCamera) {                                      
	                                    takePicture();                                    
	                                }
	                            });
	                } 
	            }
	            
			}, delay);

    }

    /**
     * Cancelling stops further ticks; clearing the field makes later calls do nothing until
     * startCapture makes a new timer.
     */
    final public void stopCountdown() {
        if (countdownTimer != null) {
        	countdownTimer.cancel();
        	countdownTimer = null;
        }
    }

    /**
     * Asks for a 1920x1080 JPEG where the camera supports that size, rotated by 90 degrees, logs
     * the sizes the camera supports, then captures. Processing goes on in onPictureTaken.
     */
    final void takePicture() {

    	Camera.Parameters params = cameraController.camera.getParameters();
		
		// Camera.Size equality compares width and height, so this checks that 1920x1080 appears in
		// the supported list; if it does not, the current picture size stays.
		if (params.getSupportedPictureSizes().contains(cameraController.camera.new Size(1920, 1080))) {
			params.setPictureSize(1920, 1080);//set Image size      
		}
		// Asks the camera to rotate the JPEG by 90 degrees. The decoded bitmap is still checked
		// for landscape below.
		params.setRotation(90);
		cameraController.camera.setParameters(params);
		// Parameters are read back here only to log the supported picture sizes.
		Camera.Parameters parameters = cameraController.camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		for (int i = 0; i < sizes.size(); i++) { 
		Camera.Size size = sizes.get(i); 
		String info = size.width + "x" + size.height; 
		Log.i("ASDF", "Supported: " + info); 
		} 
		
        // No shutter or raw callbacks are passed; only the JPEG arrives, in onPictureTaken.
        cameraController.camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                    	
                    	File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
                    	File pictureFile = null;
                    	// pictureFile stays null only when the folder is absent and mkdirs fails.
                    	if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                            Log.d("MyCameraApp", "failed to create directory");
                    	} else {
                    		// Timestamp to the second, so names are unique only per second.
                    		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    		pictureFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
                    		// Recorded so that onPictureSaved can delete this raw JPEG once it has
                    		// been processed.
                    		lastSavedFile=pictureFile;
                    	}
            			
            			// Reached when the folder is missing and cannot be created. Nothing is
            			// written and no further processing happens, but the volume keys are freed
            			// and the camera is reopened for the next shot.
            			if (pictureFile == null){
                            Log.d("ASDF", "Error creating media file, check storage permissions");
                            keyCaptureBusy = false;
                            cameraController.switchCameraAfterCapture();
                            return;
                    	} 

                    	try {
                            // Writes the JPEG bytes exactly as the camera delivered them.
                            FileOutputStream fos = new FileOutputStream(pictureFile);
                            fos.write(data);
                            fos.close();
                    	} catch (FileNotFoundException e) {
            	            // Both failure paths free the volume keys and reopen the camera, just
            	            // as the missing-folder path does.
            	            Log.d("ASDF", "File not found: " + e.getMessage());
            	            keyCaptureBusy = false;
            	            cameraController.switchCameraAfterCapture();
            	            return;
            	        } catch (IOException e) {
            	            Log.d("ASDF", "Error accessing file: " + e.getMessage());
            	            keyCaptureBusy = false;
            	            cameraController.switchCameraAfterCapture();
            	            return;
            	        } 
            			
                    	// The photo is decoded from the file just written rather than from the
                    	// data array.
                    	Bitmap image=BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                    	// appName names the folder that GPUImage saves into.
                    	final String appName = getResources().getString(R.string.app_name);
                    	final String savePathTemp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+appName +"/temp.jpg";
                    	((GLSurfaceView) findViewById(R.id.surfaceView)).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    	
                    	// A landscape bitmap is turned to portrait: for example, a 1920x1080
                    	// decode becomes 1080x1920. Portrait and square images pass unchanged.
                    	Matrix matrix = new Matrix();
                    	
                    	if (image.getWidth()>image.getHeight()) {                    		
                    		matrix.postRotate(90);
                    		image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    	}	
                    	
                    	
                    	// GPUImage saves the image with its current filter applied, then calls
                    	// onPictureSaved, where the collage work happens.
                    	gpuImage.saveToPictures(image, appName,"temp.jpg", new GPUImage.OnPictureSavedListener() {

        		            @Override	            	
        		            public void onPictureSaved(final Uri uri) {
        		            	                   		            
        		            	// Reads the filtered photo back from the file that
        		            	// GPUImage.Imagefile refers to.
        		            	Bitmap tempPhoto= BitmapFactory.decodeFile(GPUImage.Imagefile.getAbsolutePath());
        		            		 		            	
        		            	
            	                 // Mode 0 saves the whole filtered photo after one shot. copy
            	                 // yields a mutable bitmap, and gridCell is left as it is.
            	                 if (gridMode==0){
            	                	 compositeBitmap=tempPhoto.copy(tempPhoto.getConfig(),true);
            	                	 saveReady=true;
            	                 }else if (gridMode==1){
            	                	 // Mode 1 places two half-size shots side by side. Example: a
            	                	 // 1080x1920 photo gives 540x960 tiles in a 1080x960 collage,
            	                	 // with the second tile at x = 540. The grid image then marks
            	                	 // the cell that comes next.
            	                	 Bitmap scaled = Bitmap.createScaledBitmap(tempPhoto, tempPhoto.getWidth()/2, tempPhoto.getHeight()/2, false);
            	                	 if (gridCell==1){            	                		
            	                		compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*2, scaled.getHeight(), Bitmap.Config.ARGB_8888);
            	                        Canvas canvas1 = new Canvas(compositeBitmap);
            	                        canvas1.drawBitmap(scaled, 0f,0f, null);
            	                 		saveReady=false;
            	                 		gridView.setBackgroundResource(R.drawable.rect_1_2);
            	                 	}else if (gridCell==2){
            	                 		// Draws into the bitmap made at cell 1, so this relies on
            	                 		// the sequence having started at cell 1 under the same
            	                 		// mode; onItemClick resets gridCell whenever the mode
            	                 		// changes.
            	                 		Canvas canvas2 =new Canvas(compositeBitmap);
            	                 		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
            	                 		saveReady=true;
            	                 		gridView.setBackgroundResource(R.drawable.rect_1_1);
            	                	}
            	                	gridCell++;
            	                }else if (gridMode==2){
            	                	// Mode 2 stacks two half-size shots, the second at y = tile
            	                	// height; a 1080x1920 photo gives a 540x1920 collage.
            	                	Bitmap scaled = Bitmap.createScaledBitmap(tempPhoto, tempPhoto.getWidth()/2, tempPhoto.getHeight()/2, false);
           	                	 if (gridCell==1){
           	                		compositeBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight()*2, Bitmap.Config.ARGB_8888);
           	                        Canvas canvas1 = new Canvas(compositeBitmap);
           	                        canvas1.drawBitmap(scaled, 0f,0f, null);
           	                 		saveReady=false;
           	                 		gridView.setBackgroundResource(R.drawable.rect_2_2);
           	                 	}else if (gridCell==2){
           	                 		Canvas canvas2 =new Canvas(compositeBitmap);
           	                 		canvas2.drawBitmap(scaled,0,scaled.getHeight(),null);
           	                 		saveReady=true;
           	                 		gridView.setBackgroundResource(R.drawable.rect_2_1);
           	                	}
           	                	gridCell++;
           	                }else if (gridMode==3){
        	                	 // Mode 3 puts three third-size shots in a row at x = 0, w and 2w;
        	                	 // a 1080x1920 photo gives 360x640 tiles and a 1080x640 collage.
        	                	 Bitmap scaled = Bitmap.createScaledBitmap(tempPhoto, tempPhoto.getWidth()/3, tempPhoto.getHeight()/3, false);
        	                	 if (gridCell==1){
        	                		compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*3, scaled.getHeight(), Bitmap.Config.ARGB_8888);
        	                        Canvas canvas1 = new Canvas(compositeBitmap);
        	                        canvas1.drawBitmap(scaled, 0f,0f, null);
        	                 		saveReady=false;
        	                 		gridView.setBackgroundResource(R.drawable.rect_3_2);
        	                 	}else if (gridCell==2){
        	                 		Canvas canvas2 =new Canvas(compositeBitmap);
        	                 		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
        	                 		gridView.setBackgroundResource(R.drawable.rect_3_3);
        	                	}else if (gridCell==3){
        	                		Canvas canvas3 =new Canvas(compositeBitmap);
            	                 	canvas3.drawBitmap(scaled,scaled.getWidth()*2,0,null);
            	                 	gridView.setBackgroundResource(R.drawable.rect_3_1);
            	                 	saveReady=true;
        	                	}	
        	                	gridCell++;
        	                }else	if (gridMode==4){
            	                	 // Mode 4 puts quarter-size tiles in a 2x2 grid, filled left
            	                	 // to right and then top to bottom; a 1080x1920 photo gives
            	                	 // 270x480 tiles and a 540x960 collage.
            	                	 Bitmap scaled = Bitmap.createScaledBitmap(tempPhoto, tempPhoto.getWidth()/4, tempPhoto.getHeight()/4, false);
            	                	 if (gridCell==1){
            	                		compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*2, scaled.getHeight()*2, Bitmap.Config.ARGB_8888);
            	                        Canvas canvas1 = new Canvas(compositeBitmap);
            	                        canvas1.drawBitmap(scaled, 0f,0f, null);
            	                 		saveReady=false;
            	                 		gridView.setBackgroundResource(R.drawable.rect_4_2);
            	                 	}else if (gridCell==2){
            	                 		Canvas canvas2 =new Canvas(compositeBitmap);
            	                 		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
            	                 		gridView.setBackgroundResource(R.drawable.rect_4_3);
            	                	}else if (gridCell==3){
            	                		Canvas canvas3 =new Canvas(compositeBitmap);
                	                 	canvas3.drawBitmap(scaled,0,scaled.getHeight(),null);
                	                 	gridView.setBackgroundResource(R.drawable.rect_4_4);
                	                }else if (gridCell==4){
	                		Canvas canvas4 =new Canvas(compositeBitmap);
        	                 	canvas4.drawBitmap(scaled,scaled.getWidth(),scaled.getHeight(),null);
        	                 	gridView.setBackgroundResource(R.drawable.rect_4_1);
        	                 	saveReady=true;
        	                }
            	                	gridCell++;
            	                }else	if (gridMode==5){
            	                	 // Mode 5 uses nine third-size tiles in a 3x3 grid filled row
            	                	 // by row: cell n sits at column (n - 1) % 3 and row (n - 1) /
            	                	 // 3, so cell 4 lands at x = 0, y = h.
            	                	 Bitmap scaled = Bitmap.createScaledBitmap(tempPhoto, tempPhoto.getWidth()/3, tempPhoto.getHeight()/3, false);		
            	                	 if (gridCell==1){
            	                			compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*3, scaled.getHeight()*3, Bitmap.Config.ARGB_8888);
            	                	        Canvas canvas1 = new Canvas(compositeBitmap);
            	                	        canvas1.drawBitmap(scaled, 0f,0f, null);
            	                	 		saveReady=false;
            	                	 		gridView.setBackgroundResource(R.drawable.rect_5_2);
            	                	 	}else if (gridCell==2){
            	                	 		Canvas canvas2 =new Canvas(compositeBitmap);
            	                	 		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
            	                			gridView.setBackgroundResource(R.drawable.rect_5_3);
            	                		}else if (gridCell==3){
            	                			Canvas canvas3 =new Canvas(compositeBitmap);
            	                 	 		canvas3.drawBitmap(scaled,scaled.getWidth()*2,0,null);
            	                			gridView.setBackgroundResource(R.drawable.rect_5_4);
                	                }else if (gridCell==4){
                	                		Canvas canvas4 =new Canvas(compositeBitmap);
                    	                 	canvas4.drawBitmap(scaled,0,scaled.getHeight(),null);
                    	                 	gridView.setBackgroundResource(R.drawable.rect_5_5);
                    	             }else if (gridCell==5){
        	                			Canvas canvas5 =new Canvas(compositeBitmap);
        	                 	 		canvas5.drawBitmap(scaled,scaled.getWidth(),scaled.getHeight(),null);
        	                			gridView.setBackgroundResource(R.drawable.rect_5_6);
	                            }else if (gridCell==6){
	                			Canvas canvas6 =new Canvas(compositeBitmap);
	                 	 		canvas6.drawBitmap(scaled,scaled.getWidth()*2,scaled.getHeight(),null);
	                			gridView.setBackgroundResource(R.drawable.rect_5_7);
                          }else if (gridCell==7){
                			Canvas canvas7 =new Canvas(compositeBitmap);
                 	 		canvas7.drawBitmap(scaled,0,scaled.getHeight()*2,null);
                			gridView.setBackgroundResource(R.drawable.rect_5_8);
                      }else if (gridCell==8){
              			Canvas canvas8 =new Canvas(compositeBitmap);
               	 		canvas8.drawBitmap(scaled,scaled.getWidth(),scaled.getHeight()*2,null);
              			gridView.setBackgroundResource(R.drawable.rect_5_9);
          }else if (gridCell==9){
  			Canvas canvas9 =new Canvas(compositeBitmap);
   	 		canvas9.drawBitmap(scaled,scaled.getWidth()*2,scaled.getHeight()*2,null);
            gridView.setBackgroundResource(R.drawable.rect_5_1);
	         	saveReady=true;
  }
            	                		gridCell++;
         }else	if (gridMode==6){
        	 // Mode 6 puts four quarter-size shots in one row at x = 0, w, 2w and 3w.
        	 Bitmap scaled = Bitmap.createScaledBitmap(tempPhoto, tempPhoto.getWidth()/4, tempPhoto.getHeight()/4, false);
        	 if (gridCell==1){
        		compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*4, scaled.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(compositeBitmap);
                canvas1.drawBitmap(scaled, 0f,0f, null);
         		saveReady=false;
         		gridView.setBackgroundResource(R.drawable.rect_6_2);
         	}else if (gridCell==2){
         		Canvas canvas2 =new Canvas(compositeBitmap);
         		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
         		gridView.setBackgroundResource(R.drawable.rect_6_3);
        	}else if (gridCell==3){
        		Canvas canvas3 =new Canvas(compositeBitmap);
         	 	canvas3.drawBitmap(scaled,scaled.getWidth()*2,0,null);
         	 	gridView.setBackgroundResource(R.drawable.rect_6_4);
         	 }else	if (gridCell==4){
         		Canvas canvas4 =new Canvas(compositeBitmap);
     	     	 canvas4.drawBitmap(scaled,scaled.getWidth()*3,0,null);
     	     	saveReady=true;
     	     	gridView.setBackgroundResource(R.drawable.rect_6_1);
             
         	 }
     gridCell++;
 }else	if (gridMode==7){
	 // Mode 7 takes one shot, center-cropped to a screenWidth square; gridCell is left as it is.
	 compositeBitmap=ThumbnailUtils.extractThumbnail(tempPhoto, screenWidth, screenWidth);
	 saveReady=true;  
	}else	if (gridMode==8){
		// Modes 8 to 13 first crop each photo to a screenWidth square, then tile it like modes 1
		// to 6. Mode 8 places two half squares side by side: on a 1080-wide screen, 540x540 tiles
		// in a 1080x540 collage.
		Bitmap squareImage= ThumbnailUtils.extractThumbnail(tempPhoto, screenWidth, screenWidth);
	   	 Bitmap scaled = Bitmap.createScaledBitmap(squareImage, squareImage.getWidth()/2, squareImage.getHeight()/2, false);
	   	 if (gridCell==1){	   		   		
	   		compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*2, scaled.getHeight(), Bitmap.Config.ARGB_8888);
	           Canvas canvas1 = new Canvas(compositeBitmap);
	           canvas1.drawBitmap(scaled, 0f,0f, null);
	    		saveReady=false;
	    		
	    		gridView.setBackgroundResource(R.drawable.sqr_1_2);
	    	}else if (gridCell==2){
	    		Canvas canvas2 =new Canvas(compositeBitmap);
	    		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
	    		saveReady=true;
	    		gridView.setBackgroundResource(R.drawable.sqr_1_1);
	   	}
	   	gridCell++;
	}else	if (gridMode==9){
	   		// Mode 9 stacks two half squares, giving 540x1080 on a 1080-wide screen.
	   		Bitmap squareImage= ThumbnailUtils.extractThumbnail(tempPhoto, screenWidth, screenWidth);
	   	 Bitmap scaled = Bitmap.createScaledBitmap(squareImage, squareImage.getWidth()/2, squareImage.getHeight()/2, false);
	   	 if (gridCell==1){
	   		compositeBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight()*2, Bitmap.Config.ARGB_8888);
	           Canvas canvas1 = new Canvas(compositeBitmap);
	           canvas1.drawBitmap(scaled, 0f,0f, null);
	    		saveReady=false;
	    		gridView.setBackgroundResource(R.drawable.sqr_2_2);
	    	}else if (gridCell==2){
	    		Canvas canvas2 =new Canvas(compositeBitmap);
	    		canvas2.drawBitmap(scaled,0,scaled.getHeight(),null);
	    		gridView.setBackgroundResource(R.drawable.sqr_2_1);
	    		saveReady=true;
	   	}
	   	gridCell++;
	}else	if (gridMode==10){
   		// Mode 10 puts quarter squares in a 2x2 grid: a 1080-wide screen gives 270x270 tiles and a
   		// 540x540 collage.
   		Bitmap squareImage= ThumbnailUtils.extractThumbnail(tempPhoto, screenWidth, screenWidth);
   	 Bitmap scaled = Bitmap.createScaledBitmap(squareImage, squareImage.getWidth()/4, squareImage.getHeight()/4, false);
   	 if (gridCell==1){
   		compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*2, scaled.getHeight()*2, Bitmap.Config.ARGB_8888);
           Canvas canvas1 = new Canvas(compositeBitmap);
           canvas1.drawBitmap(scaled, 0f,0f, null);
    		saveReady=false;
    		gridView.setBackgroundResource(R.drawable.sqr_3_2);
    	}else if (gridCell==2){
    		Canvas canvas2 =new Canvas(compositeBitmap);
    		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
    		gridView.setBackgroundResource(R.drawable.sqr_3_3);
   	}else if (gridCell==3){
   		Canvas canvas3 =new Canvas(compositeBitmap);
    	 	canvas3.drawBitmap(scaled,0,scaled.getHeight(),null);
    	 	gridView.setBackgroundResource(R.drawable.sqr_3_4);
    	}else	if (gridCell==4){
   		Canvas canvas4 =new Canvas(compositeBitmap);
	     	 canvas4.drawBitmap(scaled,scaled.getWidth(),scaled.getHeight(),null);
	     	 gridView.setBackgroundResource(R.drawable.sqr_3_1);
	     	saveReady=true;
	    }
	gridCell++;
}else	if (gridMode==11){
	// Mode 11 fills a 3x3 grid with nine third-size squares, row by row, using 360x360 tiles on a
	// 1080-wide screen.
	Bitmap squareImage= ThumbnailUtils.extractThumbnail(tempPhoto, screenWidth, screenWidth);
	 Bitmap scaled = Bitmap.createScaledBitmap(squareImage, squareImage.getWidth()/3, squareImage.getHeight()/3, false);		
	 if (gridCell==1){
		
		compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*3, scaled.getHeight()*3, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(compositeBitmap);
        canvas1.drawBitmap(scaled, 0f,0f, null);
 		saveReady=false;
 		gridView.setBackgroundResource(R.drawable.sqr_4_2);
 	}else if (gridCell==2){
 		Canvas canvas2 =new Canvas(compositeBitmap);
 		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
		gridView.setBackgroundResource(R.drawable.sqr_4_3);
	}else if (gridCell==3){
		Canvas canvas3 =new Canvas(compositeBitmap);
 	 		canvas3.drawBitmap(scaled,scaled.getWidth()*2,0,null);
		gridView.setBackgroundResource(R.drawable.sqr_4_4);
    }else if (gridCell==4){
    		Canvas canvas4 =new Canvas(compositeBitmap);
	     	 	canvas4.drawBitmap(scaled,0,scaled.getHeight(),null);
	     	 	gridView.setBackgroundResource(R.drawable.sqr_4_5);
	     }else if (gridCell==5){
			Canvas canvas5 =new Canvas(compositeBitmap);
	 	 		canvas5.drawBitmap(scaled,scaled.getWidth(),scaled.getHeight(),null);
			gridView.setBackgroundResource(R.drawable.sqr_4_6);
          }else if (gridCell==6){
new Canvas(compositeBitmap).drawBitmap(scaled,scaled.getWidth()*2,scaled.getHeight(),null);
	gridView.setBackgroundResource(R.drawable.sqr_4_7);
   }else if (gridCell==7){
new Canvas(compositeBitmap).drawBitmap(scaled,0,scaled.getHeight()*2,null);
gridView.setBackgroundResource(R.drawable.sqr_4_8);
}else if (gridCell==8){
new Canvas(compositeBitmap).drawBitmap(scaled,scaled.getWidth(),scaled.getHeight()*2,null);
gridView.setBackgroundResource(R.drawable.sqr_4_9);
}else if (gridCell==9){
new Canvas(compositeBitmap).drawBitmap(scaled,scaled.getWidth()*2,scaled.getHeight()*2,null);
gridView.setBackgroundResource(R.drawable.sqr_4_1);
	saveReady=true;
}
	gridCell++;
}else	if (gridMode==12){
	// Mode 12 puts four quarter squares in a row, 1080x270 on a 1080-wide screen.
	Bitmap squareImage= ThumbnailUtils.extractThumbnail(tempPhoto, screenWidth, screenWidth);
	 Bitmap scaled = Bitmap.createScaledBitmap(squareImage, squareImage.getWidth()/4, squareImage.getHeight()/4, false);
	 if (gridCell==1){
		compositeBitmap = Bitmap.createBitmap(scaled.getWidth()*4, scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(compositeBitmap);
        canvas1.drawBitmap(scaled, 0f,0f, null);
 		saveReady=false;
 		gridView.setBackgroundResource(R.drawable.sqr_5_2);
 	}else if (gridCell==2){
 		Canvas canvas2 =new Canvas(compositeBitmap);
 		canvas2.drawBitmap(scaled,scaled.getWidth(),0,null);
		gridView.setBackgroundResource(R.drawable.sqr_5_3);
	}else if (gridCell==3){
		Canvas canvas3 =new Canvas(compositeBitmap);
 	 		canvas3.drawBitmap(scaled,scaled.getWidth()*2,0,null);
		gridView.setBackgroundResource(R.drawable.sqr_5_4);
	}else	if (gridCell==4){
 		Canvas canvas4 =new Canvas(compositeBitmap);
	     	 canvas4.drawBitmap(scaled,scaled.getWidth()*3,0,null);
	     	gridView.setBackgroundResource(R.drawable.sqr_5_1);
	     	saveReady=true;
	}
		gridCell++;
       
}else	if (gridMode==13){
	// Mode 13 stacks four quarter squares, 270x1080 on a 1080-wide screen.
	Bitmap squareImage= ThumbnailUtils.extractThumbnail(tempPhoto, screenWidth, screenWidth);
	 Bitmap scaled = Bitmap.createScaledBitmap(squareImage, squareImage.getWidth()/4, squareImage.getHeight()/4, false);
	 if (gridCell==1){
		compositeBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight()*4, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(compositeBitmap);
        canvas1.drawBitmap(scaled, 0f,0f, null);
 		saveReady=false;
 		gridView.setBackgroundResource(R.drawable.sqr_6_2);
 	}else if (gridCell==2){
 		Canvas canvas2 =new Canvas(compositeBitmap);
 		canvas2.drawBitmap(scaled,0,scaled.getHeight(),null);
		gridView.setBackgroundResource(R.drawable.sqr_6_3);
	}else if (gridCell==3){
		Canvas canvas3 =new Canvas(compositeBitmap);
 	 		canvas3.drawBitmap(scaled,0,scaled.getHeight()*2,null);
		gridView.setBackgroundResource(R.drawable.sqr_6_4);
	}else	if (gridCell==4){
 		Canvas canvas4 =new Canvas(compositeBitmap);
	     	 canvas4.drawBitmap(scaled,0,scaled.getHeight()*3,null);
	     	 saveReady=true;
	     	gridView.setBackgroundResource(R.drawable.sqr_6_1);
	}
		gridCell++;
       
}
// Reached after every shot. It saves only when the layout's last cell has been drawn, or at once
// in modes 0 and 7.
if (saveReady){

		SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(ActivitySelfieCamera.this);
		// A counter in the default preferences numbers the saved files. It is committed before the
		// write, so a failed write still uses up its number. Example: a stored 4 gives 5.png and
		// stores 5.
		int count=settings.getInt("count", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("count", count+1);
		editor.commit();
		
		String extStorageDirectory=Environment.getExternalStorageDirectory().toString();
		File appFolder = new File(extStorageDirectory + "/" + getString(R.string.app_name));
		// The result of mkdir is not checked; an existing folder leaves it unchanged.
		appFolder.mkdir();
		File file;
		// With external storage mounted, the PNG goes to the app-named folder under the external
		// root as count+1 .png, created empty first. Otherwise it goes to a file named after the
		// app in internal storage, and every such save overwrites that file.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			file=new File(extStorageDirectory + "/" + getString(R.string.app_name)+ "/"+(count+1)+".png");
			try {
				new FileOutputStream(file).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			file=new File(getFilesDir(), getString(R.string.app_name));
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so compress ignores the quality value 90.
			compositeBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(ActivitySelfieCamera.this, "Save without Text at : "+extStorageDirectory,Toast.LENGTH_SHORT).show();
		try{
			// Hands the file to the media scanner so that gallery apps can list it; the completion
			// callback does nothing.
			MediaScannerConnection.scanFile(getApplicationContext(),
			        new String[] { file.getAbsolutePath() }, null,
			        new MediaScannerConnection.OnScanCompletedListener() {
			            public void onScanCompleted(String path, Uri uri) {
			            }
			        });
			}catch (Exception e)
			{
			Log.i("inCathc Block","Hello welcome in catch blocke");
			System.out.println("error is=="+e);
			}
		// The share screen receives the absolute file path under the extra named ImageUri.
		Intent intent = new Intent(ActivitySelfieCamera.this, ActivityShare.class);
		intent.putExtra("ImageUri", file.getAbsolutePath());
		startActivity(intent);
		adHelper.showAd();
		// The next collage starts from cell 1.
		gridCell=1;
}
            		// The volume keys are freed after every shot, including collage shots that
            		// have not been saved yet.
            		keyCaptureBusy = false;

            		try{
            			// Removes the raw JPEG written in onPictureTaken; any error is swallowed.
            			if (lastSavedFile.exists()){
            				lastSavedFile.delete();
            			}
            		}catch(Exception e){
            			
            		}
                }
            });

                    	// Runs straight after saveToPictures is called, without waiting for
                    	// onPictureSaved, and reopens the camera for the next shot.
                    	cameraController.switchCameraAfterCapture();
                    }
                });
    }

    /**
     * Holds the one Camera the activity uses. The camera field is null whenever no camera is open,
     * and the capture path checks that.
     */
    private final class CameraController {

        private Camera camera;
        /**
         * Starts on camera id 1, or on 0 where the device has only one camera. switchCamera cycles
         * through ids 0 to count - 1; with two cameras it goes 1 → 0 → 1.
         */
        private int cameraId = cameraHelper.getCameraCount() > 1 ? 1 : 0;

        /**
         * Reopens the last used id after onPause has released it.
         */
        public final void resume() {
            startPreview(cameraId);

        }

        public final void pause() {
            releaseCamera();
        }

        public final void switchCamera() {
             releaseCamera();
             // Moves to the next id and wraps around: with two cameras, 1 → 0 → 1.
             cameraId = (cameraId + 1) % cameraHelper.getCameraCount();
             startPreview(cameraId);
         }
        
        public final void switchCameraAfterCapture() {
             releaseCamera();
             // Adding 2 returns the same id with one camera (0 → 0) and with two (1 → 1); with
             // three cameras it moves 0 → 2.
             cameraId = (cameraId + 2) % cameraHelper.getCameraCount();
             startPreview(cameraId);
         }

        /**
         * Opens the camera, sets a 720x480 preview and continuous-picture focus where supported,
         * then hands the camera to GPUImage with the right rotation and mirroring. Stops at once when
         * the camera does not open.
         */
        private void startPreview(int cameraId) {

            // openCamera returns null on any exception, which leaves camera null for startCapture
            // to detect.
            camera = openCamera(cameraId);
            if (camera == null) {
                return;
            }

            Camera.Parameters params = camera.getParameters();
            
            params.setPreviewSize(720, 480);
            List<String> focusModes = params.getSupportedFocusModes();
			
            // Sets continuous-picture focus only where the camera lists it; startCapture reads
            // this mode to decide whether to run autofocus before shooting.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                 // set the focus mode
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            
            int degrees;
            // Display rotation in degrees, used for the preview rotation below.
            switch (ActivitySelfieCamera.this.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }

            // preview rotation from the camera's sensor orientation and the display rotation
            CameraHelper.CameraInfo orientationInfo = new CameraHelper.CameraInfo();
            // Reads this.cameraId, which every caller shown also passes as the argument.
            cameraHelper.getCameraInfo(this.cameraId, orientationInfo);
            // Front camera: (display + sensor) % 360; back camera: (sensor - display + 360) % 360.
            // Example: a back sensor at 90 with ROTATION_0 gives 90; a front sensor at 270 with
            // ROTATION_90 gives 0.
            int rotation = orientationInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (degrees + orientationInfo.orientation) % 360
                    : (orientationInfo.orientation - degrees + 360) % 360;

            CameraHelper.CameraInfo cameraInfo = new CameraHelper.CameraInfo();
            cameraHelper.getCameraInfo(this.cameraId, cameraInfo);

            // Front-camera previews are mirrored horizontally.
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // From here on, GPUImage takes the camera's preview frames and renders them through
            // the current filter.
            gpuImage.setUpCamera(camera, rotation, flipHorizontal, false);

        }

        private Camera openCamera(int id) {
        	Camera camera = null;
            
            try {
            	camera = cameraHelper.openCamera(id);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
			return camera;
        }

        /**
         * The preview callback is cleared before release, so no frames are delivered to a released
         * camera. Does nothing when no camera is open.
         */
        private void releaseCamera() {
        	if (camera == null) {
        		return;
        	}
        	camera.setPreviewCallback(null);
        	camera.release();
        	camera = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	
    	// A visible grid gallery means the tap chose a layout; otherwise the tap came from the
    	// filter gallery and the position is a filter index.
    	if (gridGallery.getVisibility() == View.VISIBLE) {
    		// Any layout pick drops a half-built collage by restarting at cell 1.
    		gridCell=1;
    		 // Positions 0 to 6 hide the square frame and 7 to 13 show it; the grid image shows
    		 // the first cell of the chosen layout.
    		 if (position==0) {
    			gridMode=0;
    			frameView.setVisibility(View.GONE);
    			gridView.setBackgroundResource(R.drawable.grid_blank);
    		}else if (position==1){
    			gridMode=1;
    			frameView.setVisibility(View.GONE);
    			gridView.setBackgroundResource(R.drawable.rect_1_1);
    		}else if (position==2){
    			gridMode=2;
    			frameView.setVisibility(View.GONE);
    			gridView.setBackgroundResource(R.drawable.rect_2_1);		
    		}else if (position==3){
    			gridMode=3;
    			frameView.setVisibility(View.GONE);
    			gridView.setBackgroundResource(R.drawable.rect_3_1);		
    		}else if (position==4){
    			gridMode=4;
    			frameView.setVisibility(View.GONE);
    			gridView.setBackgroundResource(R.drawable.rect_4_1);
    		}else if (position==5){
    			gridMode=5;
    			frameView.setVisibility(View.GONE);
    			gridView.setBackgroundResource(R.drawable.rect_5_1);
    		}else if (position==6){
    			gridMode=6;
    			frameView.setVisibility(View.GONE);
    			gridView.setBackgroundResource(R.drawable.rect_6_1);
    		}else if (position==7){
    			gridMode=7;
    			frameView.setVisibility(View.VISIBLE);
    			gridView.setBackgroundResource(R.drawable.grid_blank);
    		}else if (position==8){
    			gridMode=8;
    			frameView.setVisibility(View.VISIBLE);
    			gridView.setBackgroundResource(R.drawable.sqr_1_1);
    		}else if (position==9){
    			gridMode=9;
    			frameView.setVisibility(View.VISIBLE);
    			gridView.setBackgroundResource(R.drawable.sqr_2_1);
    		}else	if (position==10){
    			gridMode=10;
    			frameView.setVisibility(View.VISIBLE);
    			gridView.setBackgroundResource(R.drawable.sqr_3_1);
    		}else if (position==11){
    			gridMode=11;
    			frameView.setVisibility(View.VISIBLE);
    			gridView.setBackgroundResource(R.drawable.sqr_4_1);
    		}else	if (position==12){
    			gridMode=12;
    			frameView.setVisibility(View.VISIBLE);
    			gridView.setBackgroundResource(R.drawable.sqr_5_1);
    		}else if (position==13){
    			gridMode=13;
    			frameView.setVisibility(View.VISIBLE);
    			gridView.setBackgroundResource(R.drawable.sqr_6_1);
    		}
		}else{
			selectFilter(this, position);
		}
    }
    
    void selectFilter(Context context, int  position) {
    	FilterEffects.applyFilter(context, new FilterEffects.FilterCallback() {
            @Override
            public void onFilterSelected(GPUImageFilter filter) {
                // The first filter is always taken. After that, only a non-null filter of another
                // class replaces it, so picking the same effect again keeps the current instance
                // and its adjuster.
                if (currentFilter == null || filter != null && !currentFilter.getClass().equals(filter.getClass())) {
                    currentFilter = filter;
                    gpuImage.setFilter(currentFilter);
                    // A new adjuster for the new filter, which the seek bar drives through
                    // onProgressChanged.
                    filterAdjuster = new FilterEffects.FilterAdjuster(currentFilter);

                }
            }
        }, position);
    	
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seek bar moves are ignored until a filter has been chosen.
        if (filterAdjuster != null) {
            filterAdjuster.adjust(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also stops the countdown when the activity is no longer visible.
        stopCountdown();
    }
}
