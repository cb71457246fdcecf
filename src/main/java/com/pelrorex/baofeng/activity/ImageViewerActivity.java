/*
 * Shows a gallery's pictures full screen. start puts the gallery and the position to open at into
 * the extras, and onCreate hands those extras, as they are, to ImageViewerFragment inside the
 * shared container layout.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.fragment.ImageViewerFragment;

/**
 * Full-screen viewer for the pictures of a gallery, opened at one of them. It hosts
 * ImageViewerFragment with the arguments "gallery" and "seq".
 */
public class ImageViewerActivity extends BaseActivity {

    public static void start(Context context, GalleryItem gallery, int position) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("gallery", gallery);
        intent.putExtra("seq", position);
        // From a context that is not an activity the viewer needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The container layout's back button is hidden, so the viewer has the screen to itself.
        findViewById(R.id.common_back).setVisibility(android.view.View.GONE);
        // Only on first creation; after a recreation the restored fragment already holds its
        // arguments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container, ImageViewerFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
