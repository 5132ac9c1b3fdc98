/*
 * Shows the photo that MainActivity decoded, shrunk to fit the screen, and hands it to RenderTask
 * while a horizontal progress dialog is up. The Adjust dialog moves adjustLevel between 0, 1 and
 * 2, and applyAdjustWeights maps that level to one of three weight arrays held in currentWeights.
 * The Effects dialog fills its buttons with filtered previews built from the static thumbnail, so
 * thumbnail must be set before that button is pressed. Save and Share both read the bitmap
 * currently in photoView. Files created by sharing are collected in tempFiles and deleted on back.
 */
package com.garvelix.cartoonphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.Toast;

import com.garvelix.cartoonphoto.filters.BitmapUtils;
import com.garvelix.cartoonphoto.filters.FilterHelper;
import com.garvelix.cartoonphoto.filters.PhotoEffects;
import com.garvelix.cartoonphoto.util.ImageFilters;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class ImageEditingActivity extends Activity {
	
	/**
	 * Static, so these bitmaps are reachable without an instance; onCreate replaces photo with a
	 * possibly scaled copy of MainActivity.loadedPhoto.
	 */
	public static Bitmap photo, thumbnail;
	ImageView photoView;
	ProgressDialog progressDialog;
	RenderTask renderTask;
	
	/**
	 * Holds the files returned by shareBitmap; onBackPressed deletes each one before the activity
	 * closes.
	 */
	private ArrayList<File> tempFiles;
	/**
	 * Always points at one of the three final arrays below rather than a copy, so it must never be
	 * written through.
	 */
	int[] currentWeights;
	
	// Non-changeable arrays
	private final int[] weightsLow = {1, 0, 1, 1, 0, 1};
	private final int[] weightsMid = {1, 1, 1, 1, 1, 1};
	private final int[] weightsHigh = {2, 4, 2, 2, 4, 2};
	
	/**
	 * Ranges over 0, 1 and 2, matching radio_0 to radio_2 and the low, mid and high weights; it
	 * starts at 1.
	 */
	int adjustLevel;
	private final String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private InterstitialAd interstitialAd;
	
	int checkedAdjustIndex(View photoAdjustDialog) {
	    if (((RadioButton)photoAdjustDialog.findViewById(R.id.radio_0)).isChecked())
	          return 0;
	    else if (((RadioButton)photoAdjustDialog.findViewById(R.id.radio_1)).isChecked())
	          return 1;
	    else if (((RadioButton)photoAdjustDialog.findViewById(R.id.radio_2)).isChecked())
	          return 2;
	    // -1 means no button is checked; applyAdjustWeights has no case for it, so the current
	    // weights stay in place.
	    return -1;
	}
	
	// Apply adjust weights
	final void applyAdjustWeights() {
	     // There is no default case, so any level outside 0 to 2 leaves currentWeights unchanged.
	     switch (adjustLevel) {
	          case 0:
		       currentWeights = weightsLow;
		       break;
	          case 1:
		       currentWeights = weightsMid;
		       break;
	          case 2:
		       currentWeights = weightsHigh;
	     }
	}
	
	/**
	 * Pre-checks the button for the current level, so the Adjust dialog opens showing the level in
	 * use.
	 */
	private void restoreRadioSelection(RadioGroup radioGroup) {
		switch (adjustLevel) {
			case 0:
				radioGroup.check(R.id.radio_0);
				break;
			case 1:
				radioGroup.check(R.id.radio_1);
				break;
			case 2:
				radioGroup.check(R.id.radio_2);
		}
	}
	
	private void populateEffectButtons(TableLayout tableLayout, AlertDialog dialog) {
		// Each preview is a square a quarter of the display width, for example 270 by 270 on a
		// 1080-pixel-wide screen; non-square thumbnails are stretched to fit.
		int buttonSize = getWindowManager().getDefaultDisplay().getWidth() / 4;
		// All six buttons share this one listener, which is given the dialog they sit in.
		EffectClickListener clickListener = new EffectClickListener(this, dialog);
		// Create placeholder bitmap for entry image
		Bitmap entry = Bitmap.createScaledBitmap(thumbnail, buttonSize, buttonSize, true);
		
		// No effect
		ImageButton noEffect = tableLayout.findViewById(R.id.no_effect);
		// The no-effect button shows the scaled thumbnail unfiltered; every filter below also
		// works on this small entry bitmap rather than the full photo.
		noEffect.setImageBitmap(entry);
		noEffect.setOnClickListener(clickListener);
		// Black White
		Bitmap blackWhite = ImageFilters.applyBlackWhite(entry);
		ImageButton blackWhiteButton = tableLayout.findViewById(R.id.black_white);
		blackWhiteButton.setImageBitmap(blackWhite);
		blackWhiteButton.setOnClickListener(clickListener);
		// Invert
		Bitmap invert = ImageFilters.applyInvert(entry);
		ImageButton invertButton = tableLayout.findViewById(R.id.invert);
		invertButton.setImageBitmap(invert);
		invertButton.setOnClickListener(clickListener);
		// Retro
		Bitmap retro = ImageFilters.applyRetro(entry);
		ImageButton retroButton = tableLayout.findViewById(R.id.retro);
		retroButton.setImageBitmap(retro);
		retroButton.setOnClickListener(clickListener);
		// Vintage
		Bitmap vintage = PhotoEffects.applyVintage(this, entry, 200);
		ImageButton vintageButton = tableLayout.findViewById(R.id.vintage);
		vintageButton.setImageBitmap(vintage);
		vintageButton.setOnClickListener(clickListener);
		// Cross Processing
		Bitmap crossProcessing = PhotoEffects.crossProcess(entry);
		ImageButton crossProcessingButton = tableLayout.findViewById(R.id.cross_processing);
		crossProcessingButton.setImageBitmap(crossProcessing);
		crossProcessingButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Method called when the Activity is started
	 */
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.image_editing);
		
		// Load the ads
		AdView adView = findViewById(R.id.adView);
	    // Request for ads
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // The banner loads every time, while the interstitial below loads only while
	    // MainActivity.adsEnabled is true.
	    adView.loadAd(adRequest);
	    // Interstitial ads
	    if (MainActivity.adsEnabled) {
	    	interstitialAd = new InterstitialAd(this);
	    	interstitialAd.setAdUnitId(adUnitId);
	        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
	        interstitialAd.loadAd(interstitialAdRequest);
	    }
	    
	    tempFiles = new ArrayList<File>();
	    // Initialize the adjust level to mid and weights to mid
	    adjustLevel = 1;
	    // Matches adjustLevel 1, so the weights and the radio selection agree before the user
	    // first adjusts.
	    currentWeights = weightsMid;
	    // Create the progress dialog
	    progressDialog = FilterHelper.createProgressDialog(this, ProgressDialog.STYLE_HORIZONTAL, "Cartoon Rendering...", false);
	    // Set progress to zero
	    progressDialog.setProgress(0);
		// The dialog is shown before rendering starts, so it is visible while RenderTask runs.
		if (!progressDialog.isShowing())
		     progressDialog.show();
		// Get the photo from MainActivity
		photo = MainActivity.loadedPhoto;
		// Get screen's height and width
		final int width = getWindowManager().getDefaultDisplay().getWidth();
		final int height = getWindowManager().getDefaultDisplay().getHeight();
		// A landscape photo has its height capped at 60% of screen height, keeping its aspect. For
		// example, 4000x3000 on a 1920-high screen becomes 1536x1152. Any other photo has its
		// width capped at 80% of screen width: 3000x4000 on a 1080-wide screen becomes 864x1152.
		if (photo.getWidth() > photo.getHeight()) {
			// If the image's height greater than 60% of screen height, set it to 60% of scree height
		    if (photo.getHeight() > height * 0.6)
		         photo = Bitmap.createScaledBitmap(photo, (int)(height * 0.6 * photo.getWidth() / photo.getHeight()), (int)(height * 0.6), true);
		} else if (photo.getWidth() > width * 0.8)
		     photo = Bitmap.createScaledBitmap(photo, (int)(width * 0.8), (int)(width * 0.8 * photo.getHeight() / photo.getWidth()), true);
		
		// Set the rendered image
		photoView = findViewById(R.id.bitmapView);
		// Load bitmap
		renderTask = new RenderTask(this);
		// The scaled photo, not the original loadedPhoto, is what RenderTask receives.
		renderTask.execute(photo);
	}
	
	// Show update notice
	private void showRedesignNotice() {
		// Shown after each successful save; its OK button is handled by EditorNoticeListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("We have redesiged and improved this app to be a better one called \"Cartoon Maker\", which generates better cartoon effects and includes more editing tools. Please check it out!");
		builder.setTitle("Cartoon Maker");
		builder.setPositiveButton("OK", new EditorNoticeListener(this));
		AlertDialog updateNotice = builder.create();
		updateNotice.show();
	}
	
	/**
	 * Method called when the OnBack button is pressed
	 */
	@Override
	public void onBackPressed() {
		// Delete all the temp files generated
		for (int i = 0; i < tempFiles.size(); i++)
			tempFiles.get(i).delete();
		// Show interstitial ads with the jump to onBackPressed method
		if (interstitialAd != null && interstitialAd.isLoaded() && MainActivity.adsEnabled) {
			interstitialAd.show();
			// Clearing the shared flag stops later back presses from showing another interstitial
			// until MainActivity.onCreate sets it true again.
			MainActivity.adsEnabled = false;
		}
		super.onBackPressed();
	}
	
	/**
	 * Method called when an item in the activity is clicked
	 */
	public void onClick(View view) {
		// Dispatches on the clicked view's id; ids other than the four handled fall through with
		// no effect.
		switch (view.getId()) {
			// Adjust the image
			case R.id.buttonAdjust:
			     // Create the dialog for adjust radio button
				 LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				 View artMethodDialog = inflater.inflate(R.layout.radio_button_dialog, findViewById(R.id.root));
				 AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(artMethodDialog);
				 // Set the radio group corresponding to the adjust level
				 restoreRadioSelection(artMethodDialog.findViewById(R.id.radioGroup));
				 // AdjustOkListener receives the inflated dialog view, which is what
				 // checkedAdjustIndex reads the chosen radio button from.
				 builder.setPositiveButton("OK", new AdjustOkListener(this, artMethodDialog)).setNegativeButton("Cancel", new CancelListener(this)).create().show();
				 break;
			// Show effects
		    case R.id.buttonEffects:			
			     LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			     View effectsDialog = factory.inflate(R.layout.effects_picker, findViewById(R.id.root));
			     AlertDialog.Builder builder2 = new AlertDialog.Builder(this).setView(effectsDialog);
				 TableLayout tableLayout = effectsDialog.findViewById(R.id.tableLayout);
				 AlertDialog dialog = builder2.create();
				 // Show the dialog first
				 dialog.show();
				 // Then populate the buttons
				 populateEffectButtons(tableLayout, dialog);
				 break;
		    // Save the image
		    case R.id.buttonSave:
		    	// Reads the bitmap currently in the view, so the rendered or effect-applied result
		    	// is saved, not the photo field; the cast assumes the view holds a BitmapDrawable.
		    	Bitmap photo = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
				if (photo != null) {
					// A null result from saveBitmap shows no message and no notice.
					if (BitmapUtils.saveBitmap(this, photo, true) != null) {
						Toast.makeText(getBaseContext(), "Image Saved in \"Cartoon_Photo\" Folder!", Toast.LENGTH_SHORT).show();
						showRedesignNotice();
					}
				}
				break;
			// Share the image
		    case R.id.buttonShare:
		    	Bitmap photo2 = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
				if (photo2 != null) {
					 // Only a non-null file is recorded, so the delete loop in onBackPressed never
					 // sees null entries.
					 File tempFile = BitmapUtils.shareBitmap(this, photo2);
				     if (tempFile != null)
				          tempFiles.add(tempFile);
				}
	 	}
	}

}
