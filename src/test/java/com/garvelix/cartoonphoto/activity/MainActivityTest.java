/*
 * Checks MainActivity's buttons and result handling: picking a photo from the gallery or the
 * camera, the storage permission prompt, the rate and explore links, and ignoring a cancelled
 * result. setUp clears ImagePreprocessActivity.sharedBitmap, which the photo paths fill, so each
 * test starts with no hand-over, and keeps the ActivityController so the camera test can recreate
 * the activity. The request codes the tests expect are 1 for the gallery chooser, 2 for the camera
 * capture and 1000 for the permission request.
 */
package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.TestImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestImages.forgetFileProviderRoots();
        ImagePreprocessActivity.sharedBitmap = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void grantStorage() {
        // With the permission granted, the gallery and camera buttons start their intents at once
        // instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void galleryPickPutsScaledPhotoInPreprocess() throws Exception {
        grantStorage();
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is what identifies the gallery result when it comes back.
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        File photo = TestImages.writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg"),
                TestImages.gradient(600, 300));
        // The result carries a file URI to a real JPEG in the cache directory, which the activity
        // decodes.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // A 320 x 470 screen caps the shorter side at 272, so 600 x 300 becomes 544 x 272.
        assertEquals(544, ImagePreprocessActivity.sharedBitmap.getWidth());
        assertEquals(272, ImagePreprocessActivity.sharedBitmap.getHeight());
        // After decoding, the activity moves on to ImagePreprocessActivity.
        assertEquals(ImagePreprocessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraResultDecodesCapturePathAfterRecreation() throws Exception {
        grantStorage();
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent carries a FileProvider content URI as EXTRA_OUTPUT for the camera to
        // write into.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.garvelix.cartoonphoto.FileProvider", output.getAuthority());

        // The camera writes the photo into the file behind the URI while the activity is recreated.
        File[] captures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file was created in the app's external pictures folder before the camera
        // intent was started.
        assertEquals(1, captures.length);
        TestImages.writeJpeg(captures[0], TestImages.gradient(200, 100));
        // The result goes to the recreated instance with null data, so that instance must still
        // find the capture file on its own.
        MainActivity recreated = controller.recreate().get();
        shadowOf(recreated).callOnActivityResult(2, Activity.RESULT_OK, null);

        // 200 x 100 is below the size cap, so the width stays 200, and the absence of a toast
        // means no error.
        assertEquals(200, ImagePreprocessActivity.sharedBitmap.getWidth());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedPermissionAsksAndGrantResumesTheAction() {
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, the gallery button asks for it with request code 1000.
        assertEquals(1000, request.requestCode);
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode); // the system's prompt

        // A denial shows the request_storage_permission toast and starts nothing.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.request_storage_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A grant resumes the pending gallery action, starting the chooser with code 1.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void rateAndExploreOpenTheirScreens() {
        // The rate button leads to SettingsActivity.
        activity.findViewById(R.id.rate).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.explore).performClick();
        assertEquals(ExploreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledResultDoesNothing() {
        // A cancelled gallery result leaves everything untouched: no started activity, no toast
        // and no shared bitmap.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertNull(ImagePreprocessActivity.sharedBitmap);
    }
}
