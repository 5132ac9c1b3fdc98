/*
 * Dismisses the dialog it is attached to. The activity passed in is not kept, so no state of the
 * editor or start screen changes.
 */
package com.garvelix.cartoonphoto;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel in a dialog: closes it and changes nothing.
 */
public class CancelListener implements DialogInterface.OnClickListener {
    public CancelListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
