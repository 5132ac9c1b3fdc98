package com.garvelix.cartoonphoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.filters.ImageFilters;

/**
 * Lets the user rotate and flip the bitmap handed over through sharedBitmap, then passes a copy on
 * to ImageEditingActivity.
 */
public class ImagePreprocessActivity extends AppCompatActivity {

    /**
     * Static hand-off slot. MainActivity fills it before starting this activity, and the check
     * button clears it after handing a copy to the editor.
     */
    public static Bitmap sharedBitmap = null;

    private ImageView imageView; // image preview

    @Override
    public void onBackPressed() {
        if (sharedBitmap != null) {
            // Only the bitmap still held here is recycled. After the check button the slot is
            // null, so the copy given to the editor is left alone.
            sharedBitmap.recycle(); // recycle the bitmap and return to main activity
        }
        super.onBackPressed();
    }

    public void onClick(View view) {// respond to the click on screen
        switch (view.getId()) {
            case R.id.buttonLeftRotate:// when user presses rotate left button
                // Each operation replaces sharedBitmap with the returned bitmap, and the refresh
                // below shows whatever the slot holds afterwards.
                sharedBitmap = ImageFilters.rotate(sharedBitmap, -90f); // rotate the bitmap 90 degrees to left
                break;
            case R.id.buttonRightRotate:// when user presses  rotate right button
                sharedBitmap = ImageFilters.rotate(sharedBitmap, 90f);// rotate the bitmap 90 degrees to right
                break;
            case R.id.buttonFlipVertical:// when user presses flip vertical button
                sharedBitmap = ImageFilters.flip(sharedBitmap, 2);//flip the bitmap vertically
                break;
            case R.id.buttonFlipHorizontal: // when user presses flip horizontal button
                sharedBitmap = ImageFilters.flip(sharedBitmap, 1);//flip the bitmap horizontally
                break;
            default:
                break;
        }
        imageView.setImageBitmap(sharedBitmap);//refresh the image view with current bitmap
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preprocess);
        // A null slot means nothing was handed over, for example after the process was recreated.
        // The activity closes before the image view is looked up.
        if (sharedBitmap == null) { // tack some error handling here just in case...
            Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        imageView = findViewById(R.id.bitmapView);// get the image view
        imageView.setImageBitmap(sharedBitmap);// put the bitmap on screen
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_preprocess, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_check) {// when user presses check button
            // The editor gets its own mutable ARGB_8888 bitmap. The slot is then nulled, so back
            // presses here can no longer recycle it.
            ImageEditingActivity.photo = sharedBitmap.copy(Bitmap.Config.ARGB_8888, true);// copy the current bitmap
            startActivity(new Intent(this, ImageEditingActivity.class)); // launch the image editing activity
            sharedBitmap = null;// reset the shared bitmap
            finish();// close this activity
        }
        return super.onOptionsItemSelected(item);
    }
}
