/*
 * Opens a store listing for one of three apps when its preview or its button is tapped, each pair
 * of view ids sharing one market URI, and shows a long toast instead when no installed app can
 * open the link.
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

public class ExploreActivity extends AppCompatActivity {
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        switch (view.getId()) {
            case R.id.pencil_sketch:
            case R.id.pencil_sketch_button:
                intent.setData(Uri.parse("market://details?id=com.example.pencilsketch"));
                break;
            case R.id.sketch_master:
            case R.id.sketch_master_button:
                intent.setData(Uri.parse("market://details?id=com.example.sketchmaster"));
                break;
            case R.id.water_reflection:
            case R.id.water_reflection_button:
                intent.setData(Uri.parse("market://details?id=com.example.waterreflection"));
                break;
        }

        // startActivity throws ActivityNotFoundException when nothing on the device handles a
        // market: URI, such as on a device without a store app, so the toast replaces a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_app_message), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
    }
}
