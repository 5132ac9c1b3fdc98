/*
 * Inherits all of MainNoticeListener's behaviour, including its toast when nothing can open the
 * listing.
 */
package com.garvelix.cartoonphoto;

import android.app.Activity;

/**
 * OK on the editor's redesign notice: the same store listing as the start screen's notice.
 */
public class EditorNoticeListener extends MainNoticeListener {
    public EditorNoticeListener(Activity activity) {
        super(activity);
    }
}
