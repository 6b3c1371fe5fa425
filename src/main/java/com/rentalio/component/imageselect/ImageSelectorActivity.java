/*
 * Lets the user pick images from shared storage in a grid and returns their file paths to the
 * caller. onCreate queries all paths from MediaStore once and hands them to ImageSelectAdapter
 * along with the shared selectedPaths list and the maxCount limit. The done button returns that
 * same list. The back button finishes without setting a result.
 */
package com.rentalio.component.imageselect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.rentalio.R;

import java.util.ArrayList;

/**
 * Picker over the device's images (newest first); "完成" returns the chosen paths as "images".
 */
public class ImageSelectorActivity extends Activity {
    /**
     * Passed to the adapter by reference, so whatever is recorded in it is what the done button
     * returns.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageselect);
        // Defaults to 9 when the caller passes no "maxCount" extra.
        int maxCount = getIntent().getIntExtra("maxCount", 9);
        GridView grid = findViewById(R.id.imageselect_grid);
        grid.setAdapter(new ImageSelectAdapter(this, loadImages(), selectedPaths, maxCount));
        findViewById(R.id.imageselect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imageselect_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("images", selectedPaths));
                finish();
            }
        });
    }

    private ArrayList<String> loadImages() {
        ArrayList<String> paths = new ArrayList<>();
        // Reads only the DATA column, the file path, newest first by DATE_ADDED; a null cursor
        // yields an empty list rather than an error.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }
}
