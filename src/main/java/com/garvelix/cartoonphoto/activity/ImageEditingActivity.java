/*
 * Turns a handed-in photo into one of five cartoon styles and lets the result be edited further,
 * saved or shared. The launching screen puts the source in the static photo field before starting
 * this activity. Each style button builds an AsyncTask whose doInBackground chains filters, while
 * the base task shows a spinner before the work and swaps the result into the image view after it.
 * Two costly intermediates, a pencil-sketch version and a per-pixel HSV array, are computed on the
 * first style run and reused by later runs. Files made for sharing are tracked and deleted on back
 * press.
 */
package com.garvelix.cartoonphoto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.ads.AdPreferences;
import com.garvelix.cartoonphoto.color.HsvColor;
import com.garvelix.cartoonphoto.filters.BitmapFilters;
import com.garvelix.cartoonphoto.filters.BitmapUtils;
import com.garvelix.cartoonphoto.filters.FilterHelper;
import com.garvelix.cartoonphoto.filters.ImageFilters;

import java.io.File;
import java.util.ArrayList;

public class ImageEditingActivity extends AppCompatActivity {
    /**
     * Input set by the launching screen; when it is null, onCreate shows an error and finishes
     * before any other field is set.
     */
    public static Bitmap photo;
    private ImageView imageView;
    private Bitmap preprocessed;
    private HsvColor[] hsvColors;
    /**
     * Files returned by shareBitmap, deleted one by one when back is pressed.
     */
    private ArrayList<File> tempFiles;
    private ProgressDialog progressDialog;

    /**
     * Shows the interstitial only if one has already finished loading; otherwise nothing happens,
     * and no load is started here.
     */
    private void showInterstitialAd() {
        if (AdPreferences.isLoaded())
            AdPreferences.show();
    }

    @Override
    public void onBackPressed() {
        for (int i = 0; i < tempFiles.size(); i++) {
            tempFiles.get(i).delete();
        }

        super.onBackPressed();
    }

    /**
     * Maps each of the five style buttons to a fresh task, because an AsyncTask instance can run
     * only once; any other id returns without doing work.
     */
    public void onClick(View view) {
        BaseCartoonTask task;

        switch (view.getId()) {
            case R.id.button_cartoon_1:
                task = new Cartoon1Task();
                break;
            case R.id.button_cartoon_2:
                task = new Cartoon2Task();
                break;
            case R.id.button_cartoon_3:
                task = new Cartoon3Task();
                break;
            case R.id.button_cartoon_4:
                task = new Cartoon4Task();
                break;
            case R.id.button_cartoon_5:
                task = new Cartoon5Task();
                break;
            default:
                return;
        }

        task.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);

        // photo is static, so a missing source ends the activity here, before tempFiles, the
        // dialog and imageView exist.
        if (photo == null) {
            Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        showInterstitialAd();

        tempFiles = new ArrayList<>();

        // One dialog is made here and reused by every task, which only changes its message and
        // shows or dismisses it.
        progressDialog = FilterHelper.createProgressDialog(this, ProgressDialog.STYLE_SPINNER,
                getString(R.string.loading_indicator_processing), false);

        imageView = findViewById(R.id.bitmapView);
        imageView.setImageBitmap(photo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_editing, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // getDrawable is null only before a bitmap is set; the cast relies on the view holding a
        // BitmapDrawable, which every setImageBitmap call here gives.
        if (imageView.getDrawable() != null) {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

            switch (item.getItemId()) {
                case R.id.action_edit:
                    // The bitmap currently on screen, not the original photo, becomes the filter
                    // screen's source, so filters apply on top of the chosen cartoon style.
                    ImageFilterActivity.sourceBitmap = bitmap;
                    startActivity(new Intent(this, ImageFilterActivity.class));
                    break;
                case R.id.action_save:
                    if (bitmap != null) {
                        // A non-null return is taken as a successful save and confirmed with a
                        // toast; a null return shows nothing.
                        if (BitmapUtils.saveBitmap(this, bitmap, true) != null) {
                            Toast.makeText(getBaseContext(), getString(R.string.save_message),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case R.id.action_share:
                    if (bitmap != null) {
                        File image = BitmapUtils.shareBitmap(this, bitmap);

                        if (image != null) {
                            tempFiles.add(image);
                        }
                    }

                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Base task: subclasses override doInBackground to build the bitmap off the UI thread, and the
     * result is shown in onPostExecute.
     */
    private class BaseCartoonTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Base result only; every style subclass overrides this, and onClick never creates the
         * base task itself.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread after doInBackground, so the dialog and image view can be
            // touched here.
            super.onPostExecute(bitmap);

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            imageView.setImageBitmap(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage(getString(R.string.loading_indicator_processing));

            // The guard lets a second click while a task is running reuse the dialog already on
            // screen.
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    private class Cartoon1Task extends BaseCartoonTask {
        @Override
        protected Bitmap doInBackground(Void... params) {
            // Lazily fills the shared cache from the original photo; both fields then stay set for
            // the activity's life, so later clicks skip these two steps.
            if (preprocessed == null) {
                preprocessed = ImageFilters.pencilSketch(photo);
            }

            if (hsvColors == null) {
                hsvColors = ImageFilters.toHsvArray(photo);
            }

            // Style 1: colour squares from the sketch, Sobel edges on top, then the photo's
            // original hues reapplied from the HSV array.
            Bitmap result = BitmapFilters.squareColors(preprocessed);
            result = ImageFilters.sobelEdges(result);

            result = ImageFilters.applyHsvArray(hsvColors, result);
            return result;
        }
    }

    private class Cartoon2Task extends BaseCartoonTask {
        @Override
        protected Bitmap doInBackground(Void... params) {
            if (preprocessed == null) {
                preprocessed = ImageFilters.pencilSketch(photo);
            }

            if (hsvColors == null) {
                hsvColors = ImageFilters.toHsvArray(photo);
            }

            Bitmap result = BitmapFilters.squareColors(preprocessed);
            // Style 2: the same chain as style 1, with cartoonize in place of the edge pass.
            result = ImageFilters.cartoonize(result);

            result = ImageFilters.applyHsvArray(hsvColors, result);
            return result;
        }
    }

    private class Cartoon3Task extends BaseCartoonTask {
        @Override
        protected Bitmap doInBackground(Void... params) {
            if (preprocessed == null) {
                preprocessed = ImageFilters.pencilSketch(photo);
            }

            if (hsvColors == null) {
                hsvColors = ImageFilters.toHsvArray(photo);
            }

            // Style 3: only the colour squares, recoloured with the photo's hues.
            Bitmap result = BitmapFilters.squareColors(preprocessed);
            result = ImageFilters.applyHsvArray(hsvColors, result);
            return result;
        }
    }

    private class Cartoon4Task extends BaseCartoonTask {
        @Override
        protected Bitmap doInBackground(Void... params) {
            if (preprocessed == null) {
                preprocessed = ImageFilters.pencilSketch(photo);
            }

            if (hsvColors == null) {
                hsvColors = ImageFilters.toHsvArray(photo);
            }

            // Style 4 skips squareColors: strong edges on the sketch, Floyd–Steinberg dithering,
            // then recolouring.
            Bitmap result = ImageFilters.strongSobelEdges(preprocessed);
            result = ImageFilters.floydSteinbergDither(result);

            result = ImageFilters.applyHsvArray(hsvColors, result);
            return result;
        }
    }

    private class Cartoon5Task extends BaseCartoonTask {
        @Override
        protected Bitmap doInBackground(Void... params) {
            if (preprocessed == null) {
                preprocessed = ImageFilters.pencilSketch(photo);
            }

            if (hsvColors == null) {
                hsvColors = ImageFilters.toHsvArray(photo);
            }

            // Style 5 recolours the sketch's edges first and posterizes last, whereas the other
            // styles end with recolouring.
            Bitmap result = ImageFilters.sobelEdges(preprocessed);
            result = BitmapFilters.posterize(ImageFilters.applyHsvArray(hsvColors, result));
            return result;
        }
    }
}
