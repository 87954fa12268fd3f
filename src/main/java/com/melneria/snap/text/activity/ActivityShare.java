/*
 * Shows an image whose file path arrives as the "ImageUri" extra, fitted into drawingLayout, and
 * lets the user add a caption with stickers, drag the text strip, save, share, or delete the
 * source image. onCreate decodes the file at full resolution, scales it to the screen, and sizes
 * the layout to match. Save renders drawingLayout's drawing cache to a PNG. The file is numbered
 * by a counter kept in the default SharedPreferences and is then handed to the media scanner.
 * Sharing and deletion act on the incoming imageUri, not on the saved file. Sticker taps always go
 * into the dialog's edit text, so showTextDialog must have run first.
 */
package com.melneria.snap.text.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneria.snap.text.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityShare extends Activity implements View.OnClickListener,View.OnTouchListener,OnItemClickListener{
	/**
	 * Created in onCreate; showAd runs after a successful save.
	 */
	InterstitialAdHelper adHolder;
	/**
	 * Used three ways: as a file path for decoding, as the stream sent when sharing, and as the
	 * path deleted by btn_delete.
	 */
	private Uri imageUri;
	private Display display;
	private Point screenSize;
	/**
	 * Displays the bitmap scaled to the computed size.
	 */
	ImageView imageView; 
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout drawingLayout;
	private RelativeLayout stripLayout;
	float scaledWidth;
	float scaledHeight;
	private EditText editText = null;
	private TextView textView = null;
	private Dialog textDialog;
	private Gallery stickerGallery;
	/**
	 * 28 entries indexed directly by sticker gallery position, so positions 0 to 27 are valid.
	 */
	private Integer stickerIds[] = {R.drawable.stickers_1,R.drawable.stickers_2,R.drawable.stickers_3,R.drawable.stickers_4
			,R.drawable.stickers_5,R.drawable.stickers_6,R.drawable.stickers_7,R.drawable.stickers_8,R.drawable.stickers_9,
			R.drawable.stickers_10,R.drawable.stickers_11,R.drawable.stickers_12,R.drawable.stickers_13,R.drawable.stickers_14,R.drawable.stickers_15,
			R.drawable.stickers_16,R.drawable.stickers_17,R.drawable.stickers_18,R.drawable.stickers_19,R.drawable.stickers_20,R.drawable.stickers_21,
			R.drawable.stickers_22,R.drawable.stickers_23,R.drawable.stickers_24,R.drawable.stickers_25,R.drawable.stickers_26,R.drawable.stickers_27,R.drawable.stickers_28};
	/**
	 * Only touchUpY is read; it becomes the strip's top margin.
	 */
	float touchDownX = 0, touchDownY = 0, touchUpX = 0 , touchUpY = 0;
	/**
	 * Points to the target of the latest save attempt.
	 */
	public File savedFile;
	/** Called when the activity is first created. */   
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);   

		setContentView(R.layout.activity_share); 
		
		/* Admob banner work here */
	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    adHolder = new InterstitialAdHelper(ActivityShare.this);
		// Clears a static flag owned by ActivitySelfieCamera as soon as this screen opens.
		ActivitySelfieCamera.keyCaptureBusy = false;
		imageView = (ImageView) findViewById(R.id.image);
		// The launching intent must carry extras with an "ImageUri" string.
		imageUri = Uri.parse(getIntent().getExtras().getString("ImageUri"));
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_reload).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_text).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		textView = (TextView)findViewById(R.id.textView);
		textView.setOnClickListener(this);
		drawingLayout = (RelativeLayout)findViewById(R.id.mainLayout1);
		stripLayout = (RelativeLayout)findViewById(R.id.stripLayout);
		drawingLayout.setOnTouchListener(this);
		
		
		/* Scale of image height and width */
		String  selectedImagePath = null;
		int imageWidth = 0;
		int imageHeight = 0;

		
		/* Get the dimensions of the bitmap */
		BitmapFactory.Options bmpDecodingOptions = new BitmapFactory.Options();
		bmpDecodingOptions.inJustDecodeBounds = true;
		// Resolves a content URI to a file path through the MediaStore DATA column, if the
		// resolver returns a cursor.
		Cursor cursor = managedQuery(imageUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			selectedImagePath = cursor.getString(column_index);
		}

		BitmapFactory.decodeFile(selectedImagePath, bmpDecodingOptions);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution.
		options.inSampleSize = 1;
		// decodeFile takes a file path, so the extra string must be a plain path to an image file.
		Bitmap bmp = BitmapFactory.decodeFile (imageUri.toString(),options);
		imageWidth = bmp.getWidth();
		imageHeight = bmp.getHeight();
		Log.i("", "IntH="+imageHeight+"imageWd="+imageWidth);
		if(imageWidth > imageHeight){
			Matrix mtx = new Matrix();
			mtx.postRotate(270);
			imageWidth = bmp.getWidth();
			imageHeight = bmp.getHeight();
		}
		
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        screenSize = new Point();
        // Display.getSize exists from API 13; older releases use the deprecated getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT > 12) {
        	display.getSize(screenSize);
        	screenWidth = screenSize.x;
        	screenHeight = screenSize.y;
        } else {
        	screenWidth = display.getWidth();
        	screenHeight = display.getHeight();
        }
        // Landscape and square images fill the screen width. Example: 2000x1500 on a 1080-wide
        // screen gives 0.75*1080 = 810, so the bitmap and layout are 1080x810; a square image
        // gives 1080x1080.
        if(imageWidth >= imageHeight){
            scaledHeight = ((float)imageHeight/(float)imageWidth)*screenWidth;
            Log.i("", "width="+screenWidth+"heght="+scaledHeight);
            // Scaling with filter false skips bilinear filtering.
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, screenWidth, (int) scaledHeight, false));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int)scaledHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            drawingLayout.setLayoutParams(layoutParams);
        }else{
            // Portrait: the height is fixed at screenHeight-160. Example: 900x2000 on a 1920-high
            // screen gives 0.45*1760 = 792, so the size is 792x1760.
            scaledWidth = ((float)imageWidth/(float)imageHeight)*(screenHeight-160);
            
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, (int) scaledWidth, screenHeight-160, false));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)scaledWidth, screenHeight-160);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            drawingLayout.setLayoutParams(layoutParams);
        }
	}   

	/**
	 * A new dialog is built on each call, and editText and stickerGallery are rebound to it. Its
	 * buttons and sticker taps come back to this activity's onClick and onItemClick.
	 */
	private void showTextDialog(){
		textDialog = new Dialog(this);
		textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		textDialog.setContentView(R.layout.edit_text_dialog);
		textDialog.findViewById(R.id.btn_edittext_done).setOnClickListener(this);
		textDialog.findViewById(R.id.btn_edittext_cancel).setOnClickListener(this);
		editText = (EditText)textDialog.findViewById(R.id.editText);
		stickerGallery = (Gallery)textDialog.findViewById(R.id.stickerGallery);
		stickerGallery.setAdapter(new StickerAdapter(ActivityShare.this));
		stickerGallery.setOnItemClickListener(this);
		textDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The counter is incremented and committed before the write, so the numbering advances
			// even when the save fails.
			int count = prefs.getInt("count", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("count", ++count);
			editor.commit();
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			// Creates the app-named folder if it is missing; mkdir's result is not checked.
			new File(extStorageDirectory + "/" + getString(R.string.app_name)).mkdir();
			FileOutputStream fileOutputStream = null;
			// With external storage mounted, each save gets a numbered file. Otherwise the
			// fallback file in internal storage has a fixed name, so every fallback save replaces
			// the previous one.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				savedFile = new File(extStorageDirectory + "/"
						+ getString(R.string.app_name) + "/Text_Studio_"
						+ count + ".png");
				try {
					fileOutputStream = new FileOutputStream(savedFile);
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				savedFile = new File(getFilesDir(), "Text_Studio_");
			}
			// The drawing cache has to be enabled before getDrawingCache can return the rendered
			// layout.
			drawingLayout.setDrawingCacheEnabled(true);
			final int width = drawingLayout.getMeasuredWidth();
			final int height = drawingLayout.getMeasuredHeight();
			// Lays the view out at the origin with its measured size before the capture.
			drawingLayout.layout(0, 0, width, height);
			Bitmap b = drawingLayout.getDrawingCache(true);
			try {
				fileOutputStream = new FileOutputStream(savedFile);
				// Written as PNG, which ignores the quality.
				b.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
				fileOutputStream.close();
			} catch (IOException e) {
				// Nothing was saved: no success message, scan or ad follow.
				e.printStackTrace();
				drawingLayout.setDrawingCacheEnabled(false);
				Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
				break;
			}
			// Afterwards the layout is re-centred at the captured bitmap's size.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					b.getWidth(), b.getHeight());
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			drawingLayout.setLayoutParams(layoutParams);
			drawingLayout.setDrawingCacheEnabled(false);
			Toast.makeText(this,
					"Save to Picture without Text at : " + extStorageDirectory,
					Toast.LENGTH_SHORT).show();
			// Asks the media scanner to index the new file so gallery apps can list it; the
			// completion callback does nothing.
			try { 
					MediaScannerConnection.scanFile( 
					getApplicationContext(), 
					new String[] { savedFile.getAbsolutePath() }, 
					null, 
					new MediaScannerConnection.OnScanCompletedListener() { 
						@Override
						public void onScanCompleted( 
								String path, Uri uri ) { 
						} 
					}); 
			} catch( Exception e ) { 
					Log.i("inCathc Block", "Hello welcome in catch blocke");
					System.out.println("error is=="+e);
			} 
			
			adHolder.showAd();
			break;
		// The toolbar button and a tap on the caption both open the caption dialog.
		case R.id.btn_text:
			showTextDialog();
			break;
		case R.id.textView:
			showTextDialog();
			break;
		case R.id.btn_delete:
			// delete's result is ignored, and the screen closes even if the file is still there.
			File imageFile = new File(imageUri.getPath());
			try {
				if (imageFile.exists()) {
					imageFile.delete();
				}
			} catch (Exception e) {}

			// From API 14 the path goes to MediaScannerConnection; older releases get the
			// scan-file broadcast with the URI, so the media index is updated in both cases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				MediaScannerConnection.scanFile(getApplicationContext(),
						new String[] { imageUri.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {

							}
						});
			} else {
				Log.e("-->", " < 14");
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
			}
			finish();
			break;
		case R.id.btn_reload:
			// Only closes this screen and returns to whatever launched it.
			finish();
			break;
		case R.id.btn_share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			// Shares the image that came in, not the file written by btn_save.
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			startActivity(Intent.createChooser(shareIntent, "Share Image!"));
			break;
		case R.id.btn_edittext_done:
			textDialog.dismiss();
			// getText returns the Editable with its ImageSpans, so stickers carry over into the
			// caption.
			textView.setText(editText.getText());
			break;
		case R.id.btn_edittext_cancel:
			textDialog.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The sticker gallery exists only inside the dialog, so editText is already bound when
		// this runs.
		Drawable drawable = getResources().getDrawable(stickerIds[position]);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
		int selectionStart = editText.getSelectionStart();
		// Inserts a one-character placeholder at the cursor; reading the cursor again gives the
		// index just after it.
		editText.getText().insert(selectionStart, ".");
		selectionStart = editText.getSelectionStart();
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editText.getText());
		ImageSpan imageSpan = new ImageSpan(drawable);
		// The span covers only the placeholder. Example: with "hi" and the cursor at 2, the text
		// becomes "hi." and the span covers 2 to 3.
		spannableStringBuilder.setSpan(imageSpan,selectionStart-1,selectionStart,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		editText.setText(spannableStringBuilder);
		// setText resets the cursor, so it is put back after the sticker.
		editText.setSelection(selectionStart);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dragging moves the text strip vertically
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN: 
	              touchDownX = event.getX();
	              touchDownY = event.getY();
	              break;
	        case MotionEvent.ACTION_MOVE:
	        	      touchUpX = event.getX();
	        	      touchUpY = event.getY();
	        	      // Fresh parameters with no rules each move, so only the top margin places
	        	      // the strip.
	        	      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	      lp.topMargin = (int) touchUpY;
	        	      stripLayout.setLayoutParams(lp);
	        	      break;
	        case MotionEvent.ACTION_UP:
	        	      touchUpX = event.getX();
	        	      touchUpY = event.getY();
	        	      break;
        }
		// Returning true for ACTION_DOWN keeps the MOVE and UP events coming to this listener.
		return true;
	}
}
