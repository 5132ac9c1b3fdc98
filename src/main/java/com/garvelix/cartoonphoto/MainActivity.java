package com.garvelix.cartoonphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garvelix.cartoonphoto.filters.BitmapUtils;

import java.io.File;

public class MainActivity extends Activity {
	
	/**
	 * Set on every MainActivity creation and cleared by ImageEditingActivity once an interstitial
	 * has been shown.
	 */
	public static boolean adsEnabled;
	/**
	 * Passes the chosen bitmap to ImageEditingActivity, which reads it in onCreate.
	 */
	public static Bitmap loadedPhoto;
    private Uri photoUri;
    /**
     * Set only when the activity was recreated; used to recover the camera path when photoUri was
     * lost.
     */
    private Bundle savedState;
    
    // Show update notice
 	private void showRedesignNotice() {
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		builder.setMessage("We have redesiged and improved this app to be a better one called \"Cartoon Maker\", which generates better cartoon effects and includes more editing tools. Please check it out!");
 		builder.setTitle("Cartoon Maker");
 		builder.setPositiveButton("OK", new MainNoticeListener(this));
 		AlertDialog updateNotice = builder.create();
 		updateNotice.show();
 	}
	
	/**
	 * Returns null when the provider gives no cursor, no row or no data column; the caller then
	 * falls back to the URI's own path.
	 */
	public String resolveFilePath(Uri uri) {
		String result = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex((MediaStore.Images.Media.DATA));
			if (columnIndex >= 0 && cursor.moveToFirst())
				result = cursor.getString(columnIndex);
		}
		return result;
	}
	
	/**
	 * Method called after selecting or taking of photo
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// If user didn't select anything
		if (resultCode != RESULT_OK)
			return;
		// Get the screen's height and width
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(), height = display.getHeight();
		// Get the photo from the camera or gallery
		String path = null;
		// REQUESTCODE = 1, user pick photo
		if (requestCode == 1) {
			// Obtain photo's URI
			photoUri = intent.getData();
			path = resolveFilePath(photoUri);     	
	    	if (path == null)
	    		path = photoUri.getPath();
			if (path != null)
				loadedPhoto = BitmapUtils.decodeFileRotated(path, width, height);
		} else if (requestCode == 2) {
			// REQUESTCODE = 2, taken with camera
			if (photoUri != null) {
				path = photoUri.getPath();
			} else {
				path = savedState.getString("PATH");
			}
			loadedPhoto = BitmapUtils.decodeFileRotated(path, width, height);
		}
		// The editor is only started with a non-null photo.
		if (loadedPhoto == null)
			Toast.makeText(MainActivity.this, "Please select a photo from your gallery. Photos from cloud storage are not supported.", Toast.LENGTH_LONG).show();
		else
			startActivity(new Intent(MainActivity.this, ImageEditingActivity.class));
	}
	
	/**
	 * Method called when an item is clicked on the main screen
	 */
    public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.pick:
	    	// Request for photo selection
	    	Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
            break;
	    case R.id.take:
			// Request for photo in camera
			Intent intentX = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Create a temp file to save the photo
			photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "capture_" + System.currentTimeMillis() + ".jpg"));
			try {
				intentX.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				intentX.putExtra("return-data", true);
				startActivityForResult(intentX, 2);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, getString(R.string.no_app_message), Toast.LENGTH_LONG).show();
			}
			break;
	    case R.id.cartoon_maker:
	    	Intent cartoonMaker = new Intent(Intent.ACTION_VIEW);
	    	cartoonMaker.setData(Uri.parse("market://details?id=com.example.cartoonmaker"));
	    	try {
	    		startActivity(cartoonMaker);
	    	} catch (ActivityNotFoundException e) {
	    		Toast.makeText(MainActivity.this, getString(R.string.no_app_message), Toast.LENGTH_LONG).show();
	    	}
	    	break;
	    case R.id.options:
	    	Intent sharing = new Intent(Intent.ACTION_VIEW);
			sharing.setData(Uri.parse("market://details?id=com.example.cartoonphoto"));
			try {
				startActivity(sharing);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(MainActivity.this, getString(R.string.no_app_message), Toast.LENGTH_LONG).show();
			}
	    	break;
		case R.id.info:
			startActivity(new Intent(this, InfoActivity.class));
		 }
	}
    
    /**
     * Method called when MainActivity is first started
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
    	// Enable ads
    	adsEnabled = true;
    	showRedesignNotice();
    }
    
    /**
     * Method called when activity was stopped
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	savedState = savedInstanceState;
    }
    
    /**
     * Method called when the activity will be stopped
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Keeps the capture path across recreation so that the camera result can still be found.
    	if (photoUri != null)
    		outState.putString("PATH", photoUri.getPath());
    	super.onSaveInstanceState(outState);
    }
     
}
