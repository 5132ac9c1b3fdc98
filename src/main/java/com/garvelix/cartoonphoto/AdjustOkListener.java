/*
 * Reads the chosen level from the adjust dialog and starts a fresh render of the editor's photo,
 * with the progress dialog shown until that render ends.
 */
package com.garvelix.cartoonphoto;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK in the editor's adjust dialog: takes the checked level, sets its weights and renders the
 * photo again with them.
 */
public class AdjustOkListener implements DialogInterface.OnClickListener {
    private final ImageEditingActivity activity;
    private final View dialogView;

    public AdjustOkListener(ImageEditingActivity activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.adjustLevel = activity.checkedAdjustIndex(dialogView);
        // This must run before the RenderTask is built, because its constructor reads
        // currentWeights.
        activity.applyAdjustWeights();
        activity.progressDialog.setProgress(0);
        activity.progressDialog.show();
        // A new task is needed each time, since an AsyncTask can execute only once.
        activity.renderTask = new RenderTask(activity);
        activity.renderTask.execute(ImageEditingActivity.photo);
    }
}
