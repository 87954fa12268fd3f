/*
 * Lets the user pick a photo with the system picker, shows it in a GPUImage view sized to fit the
 * screen, and then apply filters, tune them with the seek bar, add a caption with stickers, save
 * and share. onCreate wires the listeners and launches the picker at once. onActivityResult sizes
 * mainLayout and loads the picked image, and that is the only place gpuImageView is assigned. Both
 * galleries report taps to the same onItemClick, and textMode decides whether a tap inserts a
 * sticker or picks a filter. Sharing needs shareUri, which is set only when onPictureSaved reports
 * a finished save.
 */
package com.melneria.snap.text.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melneria.snap.text.FilterEffects;
import com.melneria.snap.text.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ActivityGallery extends Activity implements View.OnClickListener,View.OnTouchListener,OnItemClickListener,SeekBar.OnSeekBarChangeListener, GPUImage.OnPictureSavedListener {
	/**
	 * Created in onCreate; showAd is called once an image is loaded and again after each save
	 * request.
	 */
	InterstitialAdHelper adHolder;
	/**
	 * Null until the first filter is applied; it is rebuilt whenever the filter class changes, and
	 * onProgressChanged sends seek bar values through it.
	 */
	private FilterEffects.FilterAdjuster filterAdjuster;
	/**
	 * Filters are compared by class, so picking the same kind again keeps this instance and any
	 * strength already set on it.
	 */
	private GPUImageFilter   filter;
	private Dialog textDialog;
	private Gallery stickerGallery;
	private GPUImageView gpuImageView;
	/**
	 * Public and static, so it can be reached without an instance; each onCreate reassigns it.
	 */
	public static SeekBar seekBar;
	private Gallery imageGallery;
	private Display display;
	private Point screenSize;
	private int screenWidth;
	private int screenHeight;
	float scaledWidth;
	float scaledHeight;
	private RelativeLayout mainLayout;
	private RelativeLayout stripLayout;
	/**
	 * 28 entries. In text mode, onItemClick indexes this array by sticker gallery position, so
	 * valid positions run from 0 to 27 and the adapter's order must match.
	 */
	private Integer stickerIds[] = {R.drawable.stickers_1,R.drawable.stickers_2,R.drawable.stickers_3,R.drawable.stickers_4
			,R.drawable.stickers_5,R.drawable.stickers_6,R.drawable.stickers_7,R.drawable.stickers_8,R.drawable.stickers_9,
			R.drawable.stickers_10,R.drawable.stickers_11,R.drawable.stickers_12,R.drawable.stickers_13,R.drawable.stickers_14,R.drawable.stickers_15,
			R.drawable.stickers_16,R.drawable.stickers_17,R.drawable.stickers_18,R.drawable.stickers_19,R.drawable.stickers_20,R.drawable.stickers_21,
			R.drawable.stickers_22,R.drawable.stickers_23,R.drawable.stickers_24,R.drawable.stickers_25,R.drawable.stickers_26,R.drawable.stickers_27,R.drawable.stickers_28};
	/**
	 * Tracks the galleryBar visibility. It starts true, so the first filter-button tap hides the
	 * bar.
	 */
	private boolean galleryBarVisible = true;
	/**
	 * Null until onPictureSaved runs; btn_share refuses to share until then.
	 */
	private Uri shareUri = null;
	private EditText editText = null;
	private TextView textView = null;
	/**
	 * Of these, onTouch reads only touchUpY, which becomes the strip's top margin.
	 */
	float touchDownX = 0, touchDownY = 0, touchUpX = 0 , touchUpY = 0;
	/**
	 * Set while the caption dialog is open. It routes gallery taps in onItemClick to sticker
	 * insertion instead of filter selection.
	 */
	public boolean textMode = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);
		
	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    adHolder = new InterstitialAdHelper(ActivityGallery.this);
	    // Static state on FilterEffects, set before any applyFilter call from this screen; another
	    // screen writing it later changes it for this one too.
	    FilterEffects.filterMode = 2;
	    
	    mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
	    seekBar = (SeekBar) findViewById(R.id.seekBar);
	    seekBar.setOnSeekBarChangeListener(this);
	  	findViewById(R.id.btn_gallery).setOnClickListener(this);
	  	findViewById(R.id.btn_share).setOnClickListener(this);
	  	findViewById(R.id.btn_save).setOnClickListener(this);
	  	findViewById(R.id.btn_random).setOnClickListener(this);
	  	findViewById(R.id.btn_filter).setOnClickListener(this);
	  	findViewById(R.id.btn_text).setOnClickListener(this);
	  	imageGallery = (Gallery)findViewById(R.id.imageGallery);
	  	// Taps on this gallery reach onItemClick with textMode false and become filter indices.
	  	imageGallery.setAdapter(new FilterAdapter(ActivityGallery.this));
	  	imageGallery.setOnItemClickListener(this);
	  	
		/* Launch the image chooser first */
	  	Intent intent = new Intent(Intent.ACTION_PICK); 
		intent.setType("image/*"); 
		// Request code 1 is matched in onActivityResult. The result arrives only after onCreate
		// returns, so the views bound below are ready by then.
		startActivityForResult(intent, 1); 
		
		textView = (TextView)findViewById(R.id.textView);
		textView.setOnClickListener(this);
		stripLayout = (RelativeLayout)findViewById(R.id.stripLayout);
		// The whole image area takes drag events, which onTouch turns into the text strip's
		// position.
		mainLayout.setOnTouchListener(this);
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // These stay 0 if the image cannot be decoded.
	    int imageWidth = 0;
        int imageHeight = 0;
	    switch (requestCode) {
	    case 1: 
	        if(resultCode == RESULT_OK){  
	            Uri selectedImage = data.getData();  
	            BitmapFactory.Options bitmapOptions  = new BitmapFactory.Options();
                // With this flag set, decodeFile reads only the dimensions into outWidth and
                // outHeight and allocates no pixels.
                bitmapOptions.inJustDecodeBounds = true;
	            // Resolves the picked content URI to a file path through the MediaStore DATA
	            // column, which decodeFile needs.
	            Cursor cursor = managedQuery(selectedImage, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
	            String selectedImagePath = null;
	            if (cursor != null) {
	                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                cursor.moveToFirst();
	                selectedImagePath = cursor.getString(column_index);
	            }
	            BitmapFactory.decodeFile(selectedImagePath, bitmapOptions);
	            imageHeight = bitmapOptions.outHeight;
	            imageWidth = bitmapOptions.outWidth;
	            
	            WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
    			display = wm.getDefaultDisplay();
    			screenSize = new Point();
    			// Display.getSize exists from API 13; older releases use the deprecated getWidth
    			// and getHeight.
    			if (Build.VERSION.SDK_INT > 12) {
    				display.getSize(screenSize);
    				screenWidth = screenSize.x;
    				screenHeight = screenSize.y;
    			} else {
    				screenWidth = display.getWidth();
    				screenHeight = display.getHeight();
    			}
    			// Portrait: the height is fixed at screenHeight-160 and the width keeps the aspect
    			// ratio. Example: a 1000x2000 image on a 1920-high screen gives 0.5*1760 = 880, so
    			// the layout is 880x1760.
    			if(imageWidth < imageHeight){
                    scaledWidth = ((float)imageWidth/(float)imageHeight)*(screenHeight-160);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)scaledWidth, screenHeight-160);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mainLayout.setLayoutParams(layoutParams);
    			}else if(imageWidth == imageHeight){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mainLayout.setLayoutParams(layoutParams);
                }else{
                    scaledHeight = ((float)imageHeight/(float)imageWidth)*screenWidth;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int)scaledHeight);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mainLayout.setLayoutParams(layoutParams);
                }
		  
                gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
                // The image is loaded from the picked URI itself; the path found above was used
                // only for sizing.
                gpuImageView.setImage(selectedImage);
                
                adHolder.showAd();

	        }else{
	        	// A cancelled or failed pick closes the screen, since there is nothing to edit.
	        	finish();
	        }
	        break; 
	    default: 
	        super.onActivityResult(requestCode, resultCode, data);
	    } 
	} 
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gallery:
			// Finishes this instance and starts a new one with the same intent, so its onCreate
			// opens the picker again and the current edits are dropped.
			finish();
			startActivity(getIntent());
			break;
		case R.id.btn_filter:
			if (galleryBarVisible) {
				galleryBarVisible = false;
				findViewById(R.id.galleryBar).setVisibility(View.GONE);
			} else {
				galleryBarVisible = true;
				findViewById(R.id.galleryBar).setVisibility(View.VISIBLE);
			}
			textMode = false;
			break;

		// Tapping the caption opens a fresh dialog to edit it.
		case R.id.textView:
			showTextDialog();
			textMode = true;
			break;	  	
		case R.id.btn_share:
			if (shareUri != null) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
				startActivity(Intent.createChooser(shareIntent, "Share Image!"));
			} else {
				Toast.makeText(getApplication(), "First Save the Image",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_save:
			// The millisecond timestamp keeps names distinct unless two saves land in the same
			// millisecond.
			String name = System.currentTimeMillis()+".jpg";
            // The result comes back through onPictureSaved, which sets shareUri. The ad below is
            // shown right after the request, not after the save finishes.
            gpuImageView.saveToPictures(getString(R.string.app_name), name, this);
			adHolder.showAd();
			break;
		case R.id.btn_random:
			Random random = new Random();
			// Gives 0 to 23, passed to applyFilter like a gallery position.
			int num = random.nextInt(24);
			FilterEffects.applyFilter(this, new FilterEffects.FilterCallback() {
				@Override
				public void onFilterSelected(GPUImageFilter filter) {
					// The filter is replaced only when none is set yet, or when the callback gives
					// a non-null filter of a different class. A null result keeps the current
					// filter. The view re-renders in every case.
					if (ActivityGallery.this.filter == null
							|| (filter != null && !ActivityGallery.this.filter
									.getClass().equals(filter.getClass()))) {
						ActivityGallery.this.filter = filter;
						gpuImageView.setFilter(ActivityGallery.this.filter);
						filterAdjuster = new FilterEffects.FilterAdjuster(
								ActivityGallery.this.filter);
					}
					// Renders even when the filter is kept, so the view reflects any change to its
					// current state.
					gpuImageView.requestRender();
				}
			}, num);
			break;
		case R.id.btn_text:
			showTextDialog();
			textMode = true;
			break;
		case R.id.btn_edittext_done:
			textDialog.dismiss();
			// getText returns the Editable with its ImageSpans, so stickers carry over into the
			// caption.
			textView.setText(editText.getText());
			textMode = false;
			break;
		case R.id.btn_edittext_cancel:
			// Closes the dialog without copying anything to textView.
			textDialog.dismiss();
			textMode = false;
			break;
		}
	}
	
	/**
	 * A new dialog is built on each call, and editText and stickerGallery are rebound to it. Its
	 * buttons and sticker taps come back to this activity, which is why callers set textMode.
	 * Closing it with back or an outside tap turns textMode off, as Cancel does.
	 */
	private void showTextDialog(){
		textDialog = new Dialog(this);
		textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		textDialog.setContentView(R.layout.edit_text_dialog);
		textDialog.findViewById(R.id.btn_edittext_done).setOnClickListener(this);
		textDialog.findViewById(R.id.btn_edittext_cancel).setOnClickListener(this);
		editText = (EditText)textDialog.findViewById(R.id.editText);
		stickerGallery = (Gallery)textDialog.findViewById(R.id.stickerGallery);
		stickerGallery.setAdapter(new StickerAdapter(ActivityGallery.this));
		stickerGallery.setOnItemClickListener(this);
		textDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				textMode = false;
			}
		});
		textDialog.show();
	}

    @Override
    public void onPictureSaved(Uri uri) {
        // From now on btn_share sends this saved image.
        shareUri = uri;
        Toast.makeText(ActivityGallery.this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Before the first filter, moving the bar changes nothing but still triggers a render.
        if (filterAdjuster != null) {
            filterAdjuster.adjust(progress);
        }
        gpuImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if(textMode){
			Drawable drawable = getResources().getDrawable(stickerIds[position]);
			// Stickers are drawn at half their intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
			int selectionStart = editText.getSelectionStart();
			// Inserts a one-character placeholder at the cursor; the cursor moves past it, so
			// reading it again gives the index just after the placeholder.
			editText.getText().insert(selectionStart, ".");
			selectionStart = editText.getSelectionStart();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editText.getText());
			ImageSpan imageSpan = new ImageSpan(drawable);
			// The span covers only the placeholder, so the sticker draws in its place. Example:
			// with "abc" and the cursor at 3, the text becomes "abc." with the cursor at 4, and
			// the span covers 3 to 4.
			spannableStringBuilder.setSpan(imageSpan,selectionStart-1,selectionStart,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			// setText resets the cursor, so the next line puts it back after the sticker.
			editText.setText(spannableStringBuilder);
			editText.setSelection(selectionStart);
		}else{
			FilterEffects.applyFilter(this, new FilterEffects.FilterCallback() {
				@Override
				public void onFilterSelected(GPUImageFilter filter) {
					// Same replace-or-keep rule as the random button, with the tapped position as
					// the filter index.
					if (ActivityGallery.this.filter == null
							|| (filter != null && !ActivityGallery.this.filter
									.getClass().equals(filter.getClass()))) {
						ActivityGallery.this.filter = filter;
						gpuImageView.setFilter(ActivityGallery.this.filter);
						filterAdjuster = new FilterEffects.FilterAdjuster(
								ActivityGallery.this.filter);
					}
					gpuImageView.requestRender();
				}
			}, position);
		}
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
	        	      // Each move builds fresh parameters with no layout rules, so only the top
	        	      // margin places the strip.
	        	      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	      lp.topMargin = (int) touchUpY;
	        	      stripLayout.setLayoutParams(lp);
	        	      break;
	        case MotionEvent.ACTION_UP:
	        	      touchUpX = event.getX();
	        	      touchUpY = event.getY();
	        	      break;
        }
		// Returning true for ACTION_DOWN is what keeps the MOVE and UP events coming to this
		// listener.
		return true;
	}
}
