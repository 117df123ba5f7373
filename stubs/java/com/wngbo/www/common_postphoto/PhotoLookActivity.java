package com.wngbo.www.common_postphoto;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wngbo.www.common_postphoto.common.ImageLoader;
import com.wngbo.www.common_postphoto.config.ISLookConfig;

import java.util.List;

/**
 * Part of the common_postphoto stand-in (not served by any registry): the photo viewer. It shows
 * one photo at a time with "n/total" below it, drawn by the app's ImageLoader (Glide if none was
 * set). A tap moves to the next photo, or closes the viewer after the last one; a locked viewer
 * shows only the start photo.
 */
public class PhotoLookActivity extends Activity {

    static final String EXTRA_CONFIG = "config";

    private List<String> mPaths;
    private int mIndex;
    private int mEnd;
    private ImageView mImage;
    private TextView mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISLookConfig config = (ISLookConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        mPaths = config.getPhotoPaths();
        mIndex = Math.max(0, Math.min(config.getStartNum(), mPaths.size() - 1));
        mEnd = config.isLock() ? mIndex : mPaths.size() - 1;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mImage = new ImageView(this);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mCount = new TextView(this);
        mCount.setTextColor(Color.WHITE);
        root.addView(mCount, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIndex < mEnd) {
                    mIndex++;
                    show();
                } else {
                    finish();
                }
            }
        });
        show();
    }

    private void show() {
        if (mPaths.isEmpty()) {
            mCount.setText("0/0");
            return;
        }
        String path = mPaths.get(mIndex);
        ImageLoader loader = ISNav.getInstance().getImageLoader();
        if (loader != null) {
            loader.displayImage(this, path, mImage);
        } else {
            Glide.with(this).load(path).into(mImage);
        }
        mCount.setText((mIndex + 1) + "/" + mPaths.size());
    }
}
