/*
 * Drives the start screen under Robolectric and checks what it starts: the listing from the
 * redesign notice and from the buttons, the picker and camera requests, and the editor once a
 * returned photo decodes. Results are fed back with callOnActivityResult, using the request codes
 * the screen itself sent. The decoded photo is then read from MainActivity.loadedPhoto.
 */
package com.garvelix.cartoonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The other version's start screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The loaded photo is static, so a bitmap from a previous test must not carry over into
        // this one.
        MainActivity.loadedPhoto = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Explicit intents are named by their class. The listing intents carry only a data URI, so
        // their data string is returned instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void redesignNoticeOkOpensTheListing() {
        // The notice appears at start-up, so it is already the latest alert dialog before any
        // click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.cartoonmaker", nextStarted(activity));
    }

    @Test
    public void pickedPhotoStartsTheEditor() throws Exception {
        activity.findViewById(R.id.pick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 1 marks a pick and code 2 a capture, and the results fed back must use the
        // same codes.
        assertEquals(1, pick.requestCode);

        // A 60 x 40 JPEG in the cache folder serves as the gallery's answer, and its width proves
        // that it was decoded.
        File photo = TestImages.writeJpeg(new File(activity.getCacheDir(), "pick.jpg"), TestImages.gradient(60, 40));
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(60, MainActivity.loadedPhoto.getWidth());
        assertEquals(ImageEditingActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void takenPhotoIsDecodedFromTheSavedPath() throws Exception {
        activity.findViewById(R.id.take).performClick();
        ShadowActivity.IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        assertEquals(2, take.requestCode);
        // The camera writes to the URI the screen chose, so the test writes the photo there
        // itself.
        Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestImages.writeJpeg(new File(output.getPath()), TestImages.gradient(30, 50));

        // Recreating the activity checks that the chosen output path survives a rebuild, since the
        // capture result carries no data.
        MainActivity recreated = controller.recreate().get();
        shadowOf(recreated).callOnActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(50, MainActivity.loadedPhoto.getHeight());
        assertEquals(ImageEditingActivity.class.getName(), nextStarted(recreated));
    }

    @Test
    public void resultThatDecodesToNothingShowsTheToast() throws Exception {
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg"));
        // The file was never written, so decoding yields nothing and the editor must not start.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(missing));
        assertEquals("Please select a photo from your gallery. Photos from cloud storage are not supported.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A provider without the data column falls back to the URI's path in the same way.
        TestImages.forgetFileProviderRoots();
        Uri noDataColumn = FileProvider.getUriForFile(activity, "com.garvelix.cartoonphoto.FileProvider",
                TestImages.writeJpeg(new File(activity.getExternalFilesDir("Pictures"), "shared.jpg"), TestImages.gradient(8, 8)));
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(noDataColumn));
        // There are two toasts in all, the second one from the provider URI.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buttonsOpenListingsAndInfo() {
        activity.findViewById(R.id.cartoon_maker).performClick();
        // The cartoon_maker button and the notice's OK open the same listing.
        assertEquals("market://details?id=com.example.cartoonmaker", nextStarted(activity));
        activity.findViewById(R.id.options).performClick();
        assertEquals("market://details?id=com.example.cartoonphoto", nextStarted(activity));
        activity.findViewById(R.id.info).performClick();
        assertEquals(InfoActivity.class.getName(), nextStarted(activity));
    }
}
