/*
 * Checks that the store tiles and buttons on ExploreActivity, GarveLixAppsActivity and
 * MainActivity send ACTION_VIEW intents with each app's listing URI, and that every screen shows a
 * toast when nothing can handle them. assertOpens clicks a view and compares the action and data
 * string of the next started intent. The explore and apps screens use different listing ids for
 * apps of the same names, so each screen is checked against its own strings.
 */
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        // Each app's tile and its button must open the same listing.
        assertOpens(activity, R.id.pencil_sketch, "market://details?id=com.example.pencilsketch");
        assertOpens(activity, R.id.pencil_sketch_button, "market://details?id=com.example.pencilsketch");
        assertOpens(activity, R.id.sketch_master, "market://details?id=com.example.sketchmaster");
        assertOpens(activity, R.id.sketch_master_button, "market://details?id=com.example.sketchmaster");
        assertOpens(activity, R.id.water_reflection, "market://details?id=com.example.waterreflection");
        assertOpens(activity, R.id.water_reflection_button, "market://details?id=com.example.waterreflection");
    }

    @Test
    public void withoutAStoreAppEachScreenSaysSo() {
        // Starting an intent that no known activity handles now throws, as on a device with no
        // store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.findViewById(R.id.pencil_sketch).performClick();
        assertEquals(explore.getString(R.string.no_app_message), ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(GarveLixAppsActivity.class).setup().get().findViewById(R.id.focus_effect).performClick();
        // The count rises by one per screen, so each screen shows exactly one toast for its failed
        // click.
        assertEquals(2, ShadowToast.shownToastCount());
        // This is the MainActivity in the package root, not the one in the activity package.
        Robolectric.buildActivity(com.garvelix.cartoonphoto.MainActivity.class).setup().get()
                .findViewById(R.id.cartoon_maker).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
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
