package com.garvelix.cartoonphoto.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.ads.AdPreferences;
import com.garvelix.cartoonphoto.ads.ConsentSettings;
import com.garvelix.cartoonphoto.ads.NativeAdLoader;
import com.garvelix.cartoonphoto.filters.BitmapUtils;
import com.google.ads.consent.ConsentStatus;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.io.IOException;

/**
 * Start screen. Opens the gallery or the camera after a storage permission check, and on back
 * shows an exit dialog that holds a native ad.
 */
public class MainActivity extends Activity {

    // permission request for writing to external storage
    private static String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Uri captureUri; // captured photo location on device
    private String capturePath; // captured photo file path

    private DialogPlus exitDialog; // dialog to notify user to exit the app

    // used to read the path in onActivityResult
    private Bundle savedState;

    // when user returned result from image picker we need to extract Bitmap object
    // from the returned data
    private Bitmap getBitmapFromIntent(Intent data) {
        // get current screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // create a decoded bitmap
        Bitmap decodedBitmap = BitmapUtils.decodeSampledFromUri(this, data, width, height);

        // scale the bitmap to fit the current screen size
        return BitmapUtils.scaleDownToFit(decodedBitmap, width, height);
    }

    // when user returned result from camera we have to get Bitmap from
    // the camera file path.
    private Bitmap getBitmapFromPath(String capturePath) {
        // get current screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // create a decoded bitmap
        Bitmap decodedBitmap = BitmapUtils.decodeFileRotated(capturePath, width, height);

        // scale bitmap down to fit current screen size
        return BitmapUtils.scaleDownToFit(decodedBitmap, width, height);
    }

    private void createExitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_exit_dialog, null);

        // Built once here and only shown later from onBackPressed.
        exitDialog = DialogPlus.newDialog(this)
                .setCancelable(false)
                .setContentHolder(new ViewHolder(dialogView))
                .setExpanded(true)
                .setGravity(Gravity.CENTER)
                .setMargin(0, 0, 0, 0)
                .setOverlayBackgroundResource(R.color.black_overlay)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.exit_button:
                                // Only the exit button acts; clicks on any other view in the
                                // dialog are ignored.
                                MainActivity.this.finish();// terminate the main activity so the app can close
                            default:
                                break;
                        }
                    }
                }).create();

        // Personalized unless the user is in the EEA and chose non-personalized. For example,
        // isEea false gives true, and isEea true with PERSONALIZED also gives true.
        boolean personalizedAd = ConsentSettings.isEea == false || ConsentSettings.consentStatus != ConsentStatus.NON_PERSONALIZED;

        // load native ad view into the dialog
        NativeAdLoader.loadNativeAd(this, dialogView.findViewById(R.id.native_ad_view_container), personalizedAd);
    }

    /**
     * 1000 and 2000 are both permission request codes and action keys, so
     * onRequestPermissionsResult can resume the same action. Any other code does nothing.
     */
    private void dispatchRequest(int requestCode) {
        switch (requestCode) {
            case 1000:
                openGallery();
                break;
            case 2000:
                openCamera();
                break;
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Result code 1 is matched in onActivityResult to decode from the returned Intent.
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
    }

    // request storage permission
    private void runWithStoragePermission(int requestCode) {
        // Both gallery and camera wait for this permission. If it is not granted yet, the action
        // resumes in onRequestPermissionsResult once the user allows it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, requestCode);
            return;
        }
        dispatchRequest(requestCode);
    }

    private void prepareCaptureUri() {
        // From API 24 a file URI handed to another app is rejected, so a FileProvider content URI
        // is used. The authority string must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Api level >= 24 can use Content URI.
            // Create a temp image file that the camera will write to.
            try {
                File outputDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File tempImage = File.createTempFile("capture_" + System.currentTimeMillis(), ".jpg", outputDir);

                // Save the URI and path for later.
                captureUri = FileProvider.getUriForFile(this, "com.garvelix.cartoonphoto.FileProvider", tempImage);
                capturePath = tempImage.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // We can still use the captureUri created from fromFile() method in api level < 24
            File fileLocation = new File(Environment.getExternalStorageDirectory(), "capture_" + System.currentTimeMillis() + ".jpg");
            captureUri = Uri.fromFile(fileLocation);
            capturePath = captureUri.getPath();
        }
    }

    private void openCamera() {
        // Load content URI to Intent so that camera can save the result back onto the device storage.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // prepare the image location on device the camera will save into
        prepareCaptureUri();
        // Without a file for the camera to write to, its result could not be read back.
        if (capturePath == null) {
            Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            intent.putExtra("return-data", true);

            // Request code 2 is matched in onActivityResult to decode from capturePath.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.no_app_message), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return quietly, without the error toast.
        if (resultCode != RESULT_OK) {
            return; // result was cancelled by the user
        }

        // extract captured (or browsed) bitmap
        Bitmap bitmap = null;
        if (requestCode == 1) {
            bitmap = getBitmapFromIntent(data);
        } else if (requestCode == 2) {
            // capturePath is null if the activity was recreated while the camera was in front, so
            // the path saved in onSaveInstanceState is used instead.
            if (capturePath == null) {
                capturePath = savedState.getString("PATH");
            }
            bitmap = getBitmapFromPath(capturePath);
        }

        // A null bitmap or a failure to start the preview both fall through to the error toast.
        if (bitmap != null) {
            try {
                // Must be set before starting the preview, whose onCreate closes at once on a null
                // slot.
                ImagePreprocessActivity.sharedBitmap = bitmap;
                Intent intent = new Intent(this, ImagePreprocessActivity.class);
                startActivity(intent);
                return;
            } catch (Exception e) {
                // just go on
            }
        }

        Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onBackPressed() {
        // Until the native ad is ready, back behaves normally. After that, back only opens the
        // exit dialog, and the app closes through its exit button.
        if (!NativeAdLoader.adLoaded) {
            super.onBackPressed();
            return;
        }


        if (exitDialog == null) {
            return;
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    public void onClick(View view) {
        // -1 never reaches runWithStoragePermission, because every other branch returns.
        int requestCode = -1;
        switch (view.getId()) {// For each of the button, determine what action we should do
            case R.id.camera:
                requestCode = 2000;
                break;
            case R.id.gallery:
                requestCode = 1000;
                break;
            case R.id.rate:
                Intent intent = new Intent(this, SettingsActivity.class);// show the settings
                startActivity(intent);
                return;
            case R.id.explore:// show the explore page
                Intent exploreIntent = new Intent(this, ExploreActivity.class);
                startActivity(exploreIntent);
                return;
            default:
                return;
        }

        runWithStoragePermission(requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // the splash screen passes whether its timer was canceled

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Ads load here only when the splash timer ran out normally and hasConsentChoice() is
            // true. Without extras nothing is loaded.
            boolean timerCanceled = extras.getBoolean("timerCanceled", false);
            if (!timerCanceled && AdPreferences.hasConsentChoice()) {
                AdPreferences.loadAds();
            }
        }


        //----------------------- Prepare the exit dialog with its native ad --------------------//
        // the exit dialog do not change, thus it can be created in onCreate
        createExitDialog();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, for example when the request was interrupted, counts as denied. Only
        // one permission is requested, so only the first entry is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dispatchRequest(requestCode);
        } else {
            Toast.makeText(this, getString(R.string.request_storage_permission), Toast.LENGTH_LONG).show();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs before the pending camera result is delivered, so onActivityResult can read "PATH"
        // from this bundle.
        savedState = savedInstanceState; // save instance state bundle for the later usage
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the path across the activity being destroyed while the camera app is open.
        if (captureUri != null) { // here we save the capture file path on device letting it to be
            // read later when the camera activity returns result.
            outState.putString("PATH", capturePath);
        }
        super.onSaveInstanceState(outState);
    }
}
