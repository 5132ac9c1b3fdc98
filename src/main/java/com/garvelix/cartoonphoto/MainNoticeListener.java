/*
 * Starts a view intent for the store listing from the given activity. When no installed app can
 * handle that intent, it shows a long toast instead.
 */
package com.garvelix.cartoonphoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * OK on the redesign notice: opens the store listing of the redesigned app, as the start screen's
 * cartoon_maker button does.
 */
public class MainNoticeListener implements DialogInterface.OnClickListener {
    /**
     * The activity is needed both to start the listing and to build the toast.
     */
    private final Activity activity;

    public MainNoticeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent cartoonMaker = new Intent(Intent.ACTION_VIEW);
        cartoonMaker.setData(Uri.parse("market://details?id=com.example.cartoonmaker"));
        try {
            // This throws ActivityNotFoundException when no app resolves the intent, and catching
            // it leaves the user on the current screen with the toast.
            activity.startActivity(cartoonMaker);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.no_app_message), Toast.LENGTH_LONG).show();
        }
    }
}
