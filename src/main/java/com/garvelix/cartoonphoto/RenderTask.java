/*
 * The order of stages matters. The sketch and the HSV colours both come from the untouched photo,
 * the edges come from the colour-squared sketch, and the colours are then laid back onto those
 * edges. doInBackground runs on a worker thread and touches no views. onProgressUpdate and
 * onPostExecute run on the UI thread and are the only places the activity's views change.
 */
package com.garvelix.cartoonphoto;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garvelix.cartoonphoto.color.HsvColor;
import com.garvelix.cartoonphoto.filters.BitmapFilters;
import com.garvelix.cartoonphoto.filters.BitmapUtils;
import com.garvelix.cartoonphoto.filters.ImageFilters;

/**
 * Renders the editor's cartoon of a photo off the UI thread: a pencil sketch with squared colours,
 * edges found with the editor's current weights, then the photo's own colours. Progress goes to
 * the editor's progress dialog, which closes when the cartoon is shown.
 */
public class RenderTask extends AsyncTask<Bitmap, Integer, Bitmap> {
    private final ImageEditingActivity activity;
    private final int[] weights;
    /**
     * The full-size cartoon, kept for the effects once rendering is done.
     */
    Bitmap cartoon;

    public RenderTask(ImageEditingActivity activity) {
        this.activity = activity;
        // Read on the UI thread, so a later adjustment can't change a render under way.
        this.weights = activity.currentWeights;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... photos) {
        // Progress steps to 40, 60 and 80 after the stages; it never reaches 100, because
        // onPostExecute closes the dialog.
        Bitmap sketch = ImageFilters.pencilSketch(photos[0]);
        publishProgress(40);
        HsvColor[] colors = ImageFilters.toHsvArray(photos[0]);
        publishProgress(60);
        Bitmap edges = ImageFilters.weightedEdges(BitmapFilters.squareColors(sketch), weights, 128);
        publishProgress(80);
        return ImageFilters.applyHsvArray(colors, edges);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        activity.progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        cartoon = result;
        activity.photoView.setImageBitmap(result);
        // The thumbnail is a quarter of the display width, e.g. 120 px on a 480 px wide display.
        ImageEditingActivity.thumbnail = BitmapUtils.scaleToWidth(result,
                activity.getWindowManager().getDefaultDisplay().getWidth() / 4);
        // The dialog is dismissed only if it is still shown, so one that is already closed is left
        // alone.
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }
}
