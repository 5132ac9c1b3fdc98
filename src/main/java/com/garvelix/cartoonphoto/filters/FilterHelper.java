package com.garvelix.cartoonphoto.filters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.garvelix.cartoonphoto.R;

import java.util.ArrayList;

/**
 * Helper functions for creating progress dialogs and applying filters.
 */
public class FilterHelper {
	
	/**
	 * The dialog is only configured, not shown; the caller has to show and dismiss it.
	 */
	public static ProgressDialog createProgressDialog(Context context, int progressStyle, String dialogMessage, boolean allowCancel) {
		// Create progress dialog (style and display message)
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(progressStyle);
		progressDialog.setMessage(dialogMessage);
		progressDialog.setCancelable(allowCancel);
		return progressDialog;
	}
	
	/**
	 * Call according method depending on which resource ID is passed/ filter is
	 * pressed
	 * 
	 * @param buttonId			ID of the filter button (R.id.button_...)
	 * @param ent				Bitmap to apply the effect to
	 * @return					Bitmap with effect applied, or null for an unknown ID
	 */
	public static Bitmap applyFilter( Context ctx, Bitmap ent, int buttonId, int canvasWidth, int canvasHeight ) {
		// Filter parameters match those in createFilterPreviews. An unknown ID gives null, so
		// callers must check the result before use.
		switch( buttonId ) {
			case R.id.button_vintage:			// Vintage Button
				return PhotoEffects.applyVintage(ctx, ent, 200);
			case R.id.button_saturation:		// Saturation Button
				return PhotoEffects.adjustSaturation(ent, 0.4F, 1.3F);
			case R.id.button_saturation_enhance:// Saturation Enhance Button
				return PhotoEffects.enhanceSaturation(ent);
			case R.id.button_cross_processing:	// Cross Processing Button
				return PhotoEffects.crossProcess(ent);
			case R.id.button_night_whisper:		// Night Whisper Button
				return PhotoEffects.nightWhisper(ent);
			case R.id.button_light_leak_1:		// Light Leak Button 1
				return PhotoEffects.applyMask(ent, R.drawable.mask_1, ctx, canvasHeight, canvasWidth);
			case R.id.button_light_leak_2:		// Light Leak Button 2
				return PhotoEffects.applyMask(ent, R.drawable.mask_2, ctx, canvasHeight, canvasWidth);
			case R.id.button_light_leak_3:		// Light Leak Button 3
				return PhotoEffects.applyMask(ent, R.drawable.mask_3, ctx, canvasHeight, canvasWidth);
			case R.id.button_light_leak_4:		// Light Leak Button 4
				return PhotoEffects.applyMask(ent, R.drawable.mask_4, ctx, canvasHeight, canvasWidth);
			case R.id.button_light_leak_5:		// Light Leak Button 5
				return PhotoEffects.applyMask(ent, R.drawable.mask_5, ctx, canvasHeight, canvasWidth);
			case R.id.button_light_leak_6:		// Light Leak Button 6
				// Light leak 6 alone adds a tone adjustment after the mask. Its preview in
				// createFilterPreviews applies only the mask.
				ent = PhotoEffects.applyMask(ent, R.drawable.mask_6, ctx, canvasHeight, canvasWidth);
				return PhotoEffects.adjustTone(ent, 1.5f, 0.8f);
			case R.id.button_1977:				// 1977 Button
				return PhotoEffects.apply1977(ent);
			case R.id.button_old:				// Old Button
				return PhotoEffects.applyOld(ent);
			case R.id.button_color_overlay_red_green:	// Color Overlay Red Green Button
				return PhotoEffects.colorOverlayRedGreen(ent);
			case R.id.button_color_overlay_blue:		// Color Overlay Blue Button
				return PhotoEffects.colorOverlayBlue(ent);
			default:							// Unknown ID returns null
				return null;
		}
	}
	
	/**
	 * Builds 15 previews from the same source in a fixed order: 1977, cross processing,
	 * saturation, old, night whisper, the six masks, vintage, saturation enhance and the two
	 * colour overlays. Any index-to-filter mapping has to follow this order.
	 */
	static public ArrayList<Bitmap> createFilterPreviews( Context ctx, Bitmap buf_ent, int canvasWidth, int canvasHeight ) {
		// Drawable resources of the light leak masks
		int[] masks = {
				R.drawable.mask_1,
				R.drawable.mask_2,
				R.drawable.mask_3,
				R.drawable.mask_4,
				R.drawable.mask_5,
				R.drawable.mask_6 };
		
		// The array for the filters
		ArrayList<Bitmap> filtersList = new ArrayList<Bitmap>();
		
		filtersList.add(PhotoEffects.apply1977(buf_ent)); //1977
		filtersList.add(PhotoEffects.crossProcess(buf_ent)); //Cross Processing
		filtersList.add(PhotoEffects.adjustSaturation(buf_ent, 0.4F, 1.3F)); //Saturation
		filtersList.add(PhotoEffects.applyOld(buf_ent)); //Old
		filtersList.add(PhotoEffects.nightWhisper(buf_ent)); //Night Whisper
		
		// Create one preview per light leak mask
		for( int i = 0; i < masks.length; i++ ) {
			filtersList.add(PhotoEffects.applyMask(buf_ent, masks[i], ctx, canvasHeight, canvasWidth));
		}
		filtersList.add(PhotoEffects.applyVintage(ctx, buf_ent, 200)); //Vintage
		filtersList.add(PhotoEffects.enhanceSaturation(buf_ent)); //Saturation Enhance
		filtersList.add(PhotoEffects.colorOverlayRedGreen(buf_ent)); //Color Overlay Red Green
		filtersList.add(PhotoEffects.colorOverlayBlue(buf_ent)); //Color Overlay Blue
		
		return filtersList;
	}
}
