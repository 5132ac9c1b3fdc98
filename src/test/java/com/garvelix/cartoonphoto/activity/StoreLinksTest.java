package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garvelix.cartoonphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {

    private static void assertOpens(Activity activity, int viewId, String uri) {
        activity.findViewById(viewId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void exploreTilesAndButtonsOpenTheirListings() {
        Activity activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        assertOpens(activity, R.id.pencil_sketch, "market://details?id=com.example.pencilsketch");
        assertOpens(activity, R.id.pencil_sketch_button, "market://details?id=com.example.pencilsketch");
        assertOpens(activity, R.id.sketch_master, "market://details?id=com.example.sketchmaster");
        assertOpens(activity, R.id.sketch_master_button, "market://details?id=com.example.sketchmaster");
        assertOpens(activity, R.id.water_reflection, "market://details?id=com.example.waterreflection");
        assertOpens(activity, R.id.water_reflection_button, "market://details?id=com.example.waterreflection");
    }

    @Test
    public void appsScreenOpensEachListing() {
        Activity activity = Robolectric.buildActivity(GarveLixAppsActivity.class).setup().get();
        assertOpens(activity, R.id.sketch_master, "market://details?id=com.example.apps.sketchmaster");
        assertOpens(activity, R.id.pencil_sketch, "market://details?id=com.example.apps.pencilsketch");
        assertOpens(activity, R.id.focus_effect, "market://details?id=com.example.apps.focuseffect");
        assertOpens(activity, R.id.water_reflection, "market://details?id=com.example.apps.waterreflection");
    }
}
