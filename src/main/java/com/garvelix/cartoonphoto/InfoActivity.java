/*
 * Shows the static info layout and nothing else; the start screen's info button opens it.
 */
package com.garvelix.cartoonphoto;

import android.app.Activity;
import android.os.Bundle;

/**
 * A short text on what the app does.
 */
public class InfoActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
    }
}
