/*
 * Maps the clicked button's id to one effect and applies it to the cartoon kept by the editor's
 * last render. It then shows the result and closes the dialog. Each effect starts from that
 * unmodified cartoon, so picking effects one after another never stacks them.
 */
package com.garvelix.cartoonphoto;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.garvelix.cartoonphoto.filters.PhotoEffects;
import com.garvelix.cartoonphoto.util.ImageFilters;

/**
 * A button of the editor's effects dialog: shows its effect on the full-size cartoon and closes
 * the dialog.
 */
public class EffectClickListener implements View.OnClickListener {
    private final ImageEditingActivity activity;
    private final AlertDialog dialog;

    public EffectClickListener(ImageEditingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This field is set in RenderTask.onPostExecute, so the listener expects a render to have
        // finished.
        Bitmap cartoon = activity.renderTask.cartoon;
        Bitmap result;
        switch (view.getId()) {
            case R.id.black_white:
                result = ImageFilters.applyBlackWhite(cartoon);
                break;
            case R.id.invert:
                result = ImageFilters.applyInvert(cartoon);
                break;
            case R.id.retro:
                result = ImageFilters.applyRetro(cartoon);
                break;
            case R.id.vintage:
                // Strength 200 darkens the corners to 55/255 of their aged colour.
                result = PhotoEffects.applyVintage(activity, cartoon, 200);
                break;
            case R.id.cross_processing:
                result = PhotoEffects.crossProcess(cartoon);
                break;
            // Any other id, no_effect included, shows the cartoon object itself rather than a
            // copy.
            default: // no_effect
                result = cartoon;
        }
        activity.photoView.setImageBitmap(result);
        dialog.dismiss();
    }
}
