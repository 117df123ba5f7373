/*
 * Extends the JzvdStd video player so that entering full screen builds a second player of the same
 * class on the same data source and lays it over the activity's decor view. Once the copy is
 * attached, the on-screen instance releases its media interface and clears CURRENT_JZVD. The back
 * button on the full-screen copy removes it from the decor view, restores the status bar,
 * orientation and system UI, and releases it as well. STOP resets whichever player is current.
 */
package com.jalsatec.app.paiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.jalsatec.app.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MyJzVideo extends JzvdStd {

    /**
     * Static so any screen can halt playback; clearing CURRENT_JZVD after the reset leaves no
     * player registered as current.
     */
    public static void STOP() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    private ViewGroup.LayoutParams params;
    private Context mContext;

    public MyJzVideo(Context context) {
        super(context);
        mContext = context;
    }

    public MyJzVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onClick(View v) {
        // The back button goes to this class's exit path; every other button first stores the
        // layout params and then gets the default handling.
        int i = v.getId();
        if (i == R.id.back) {
            gotoScreenNormal();
        } else {
            params = getLayoutParams();
            super.onClick(v);
        }

    }

    /**
     * 重写全屏幕的方法
     */
    @Override
    public void gotoScreenFullscreen() {
        ViewGroup vg = (ViewGroup) getParent();
        ViewGroup contentView = (ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView();
        MyJzVideo jzVideo = cloneMyJzvdStd();
        contentView.addView(jzVideo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        jzVideo.onInToFull();
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        CURRENT_JZVD = null;
    }

    /**
     * Puts the newly attached copy into full-screen state, hiding the status bar and system UI and
     * setting the full-screen orientation.
     */
    public void onInToFull()
    {
        setScreenFullscreen();
        JZUtils.hideStatusBar(getContext());
        JZUtils.setRequestedOrientation(getContext(), FULLSCREEN_ORIENTATION);
        JZUtils.hideSystemUI(getContext());
    }

    @Override
    public void gotoScreenNormal() {
        gobakFullscreenTime = System.currentTimeMillis();//退出全屏的时间
        ViewGroup vg = (ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView();
        vg.removeView(this);
        setScreenNormal();
        JZUtils.showStatusBar(getContext());
        JZUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
        JZUtils.showSystemUI(getContext());
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        CURRENT_JZVD = null;
    }

    /**
     * 通过反射创建一个使用相同数据源的新播放器
     */
    public MyJzVideo cloneMyJzvdStd() {
        try {
            // Uses getClass(), so a subclass also needs a public constructor that takes only a
            // Context. Otherwise the reflection fails, the stack trace is printed and null is
            // returned.
            Constructor<MyJzVideo> constructor = (Constructor<MyJzVideo>) MyJzVideo.this.getClass().getConstructor(Context.class);
            MyJzVideo jzVideo = constructor.newInstance(MyJzVideo.this.getContext());
            // Starts at index 0 of the cloned data source and keeps the same media interface
            // class.
            jzVideo.setUp(jzDataSource.cloneMe(), 0, mediaInterfaceClass);
            return jzVideo;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }
}
