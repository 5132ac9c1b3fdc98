/*
 * Shows the bitmap handed in through sourceBitmap and lets the user apply one filter at a time,
 * each picked by the id of the tapped view. On create it measures the screen and builds small
 * filtered previews in the background for the row of buttons. A tap runs the matching filter on
 * the full source off the UI thread, and the result cross-fades in over the previous image through
 * a single TransitionDrawable that is kept and rotated. Save and share act on the latest filtered
 * image, and shared files are deleted on back press.
 */
package com.garvelix.cartoonphoto.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.filters.BitmapUtils;
import com.garvelix.cartoonphoto.filters.FilterHelper;

import java.io.File;
import java.util.ArrayList;

public class ImageFilterActivity extends AppCompatActivity {
    public static Bitmap sourceBitmap;
    /**
     * Layer ids inside the transition: the first layer is faded out, and the second is faded in
     * and is the one that save and share read.
     */
    private final int firstLayerId = 1;
    private final int secondLayerId = 2;
    private int screenWidth;
    private int screenHeight;
    private ImageView imageView;
    private TransitionDrawable transition;
    private int thumbnailSize;
    private int buttonSize;
    private ArrayList<File> tempFiles;

    static {
        // Loads the native library once per process when the class is initialised, before any
        // instance method can run.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * The first call builds a two-layer transition from the current drawable to the new result.
     * Later calls move the previous result into the first layer and put the new one in the second,
     * so each tap fades from the last filter to the next rather than from the source, and
     * currentDrawable goes unused.
     */
    private void showFilteredBitmap(Drawable currentDrawable, Bitmap outputBitmap) {
        BitmapDrawable filteredDrawable = new BitmapDrawable(getResources(), outputBitmap);

        if (transition == null) {
            transition = new TransitionDrawable(new Drawable[] {currentDrawable, filteredDrawable});
            transition.setId(0, firstLayerId);
            transition.setId(1, secondLayerId);
        } else {
            Drawable oldDrawable = transition.findDrawableByLayerId(secondLayerId);
            transition.setDrawableByLayerId(firstLayerId, oldDrawable);
            transition.setDrawableByLayerId(secondLayerId, filteredDrawable);
        }

        imageView.setImageDrawable(transition);
        // A 300 ms cross-fade from the first layer to the second.
        transition.startTransition(300);
    }

    private void measureScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;
        // For example, a screen 1080 pixels wide gives thumbnails 180 pixels wide and buttons of
        // 154 pixels, because integer division drops the remainder of 1080 / 7.
        thumbnailSize = screenWidth / 6;
        buttonSize = screenWidth / 7;
    }

    @Override
    public void onBackPressed() {
        for (int i = 0; i < tempFiles.size(); i++) {
            tempFiles.get(i).delete();
        }

        super.onBackPressed();
    }

    public void onClick(View view) {
        // The view id doubles as the filter id for applyFilter, and a new task is needed per tap
        // because an AsyncTask runs once.
        new FilterTask().execute(view.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        imageView = findViewById(R.id.bitmapView);
        tempFiles = new ArrayList<>();

        // Must come before ThumbnailTask, which reads thumbnailSize, buttonSize and the screen
        // size.
        measureScreen();

        if (sourceBitmap != null) {
            imageView.setImageBitmap(sourceBitmap);
            new ThumbnailTask().execute();
        } else {
            Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // transition stays null until the first filter result arrives, so save and share do
        // nothing before that.
        if (transition != null) {
            BitmapDrawable secondLayerDrawable = (BitmapDrawable)
                    transition.findDrawableByLayerId(secondLayerId);

            Bitmap bitmap = secondLayerDrawable.getBitmap();

            switch (item.getItemId()) {
                case R.id.action_save:
                    if (BitmapUtils.saveBitmap(this, bitmap, true) != null) {
                        Toast.makeText(getBaseContext(), getString(R.string.save_message),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.action_share:
                    File image = BitmapUtils.shareBitmap(this, bitmap);

                    if (image != null) {
                        tempFiles.add(image);
                    }

                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private class FilterTask extends AsyncTask<Integer, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Integer... params) {
            int id = params[0];
            // Always filters the untouched source, not the previous result, so each filter
            // replaces the last one instead of stacking on it.
            return FilterHelper.applyFilter(ImageFilterActivity.this, ImageFilterActivity.sourceBitmap,
                    id, screenWidth, screenHeight);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // On the first result this is the source bitmap's drawable; after that it is the
            // transition itself, which showFilteredBitmap does not use.
            Drawable currentDrawable = imageView.getDrawable();
            showFilteredBitmap(currentDrawable, bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class ThumbnailTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        @Override
        protected ArrayList<Bitmap> doInBackground(Void... params) {
            // Shrinks the source to thumbnail width first, so each preview filter works on a small
            // image.
            Bitmap scaledBitmap = BitmapUtils.scaleToWidth(sourceBitmap, thumbnailSize);
            return FilterHelper.createFilterPreviews(ImageFilterActivity.this, scaledBitmap,
                    screenWidth, screenHeight);
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> thumbnails) {
            super.onPostExecute(thumbnails);

            LinearLayout linearLayout = findViewById(R.id.button_layout);

            // Thumbnail i goes to the i-th child of the button row, so the row needs at least as
            // many ImageButton children as there are previews.
            for (int i = 0; i < thumbnails.size(); i++) {
                ImageButton button = (ImageButton) linearLayout.getChildAt(i);
                button.setImageBitmap(BitmapUtils.cropToSquare(thumbnails.get(i), buttonSize));
                // The uncropped preview is recycled once its cropped square has been set on the
                // button.
                thumbnails.get(i).recycle();
            }
        }
    }
}
