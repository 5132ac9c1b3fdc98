/*
 * Shows a screen of app entries, and a click on any of them opens that app's store listing through
 * a market: view intent.
 */
package com.garvelix.cartoonphoto.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.garvelix.cartoonphoto.R;

public class GarveLixAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the clicked views whose ids onClick switches on.
        setContentView(R.layout.activity_garvelix_apps);
    }

    /**
     * Handler shared by all entries: it reads the clicked view's id to pick which package's
     * market: URI the single ACTION_VIEW intent carries.
     */
    public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);

        switch (view.getId()) {
            case R.id.sketch_master:
                i.setData(Uri.parse("market://details?id=com.example.apps.sketchmaster"));
                break;
            case R.id.pencil_sketch:
                i.setData(Uri.parse("market://details?id=com.example.apps.pencilsketch"));
                break;
            case R.id.focus_effect:
                i.setData(Uri.parse("market://details?id=com.example.apps.focuseffect"));
                break;
            case R.id.water_reflection:
                i.setData(Uri.parse("market://details?id=com.example.apps.waterreflection"));
                break;
            default:
                break;
        }

        // With no app handling the market: scheme, a toast says so instead.
        try {
            // The market: URI is resolved only here, so an error surfaces at launch rather than
            // while the intent is built.
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_app_message), Toast.LENGTH_LONG).show();
        }
    }
}
