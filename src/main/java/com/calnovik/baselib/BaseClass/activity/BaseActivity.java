package com.calnovik.baselib.BaseClass.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Base of every screen. onCreate only sets up the status bar; each subclass calls initView (and
 * usually setListener) itself after super.onCreate, so they are not called here.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void setListener();

    /**
     * true: the page content (usually an image header) is drawn under a transparent status bar.
     */
    public boolean isAllImage() {
        return false;
    }

    /**
     * true: dark status bar icons (for light pages); false keeps the light icons.
     */
    public boolean getStatusBlack() {
        return true;
    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (isAllImage()) {
            // 内容延伸到状态栏下面，状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else if (getStatusBlack() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 白底黑字的状态栏
            window.setStatusBarColor(Color.WHITE);
        }
        // Dark icons exist only from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getStatusBlack()) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Views registered with setOnClickListener(this) land here; subclasses override when needed.
     */
    @Override
    public void onClick(View v) {
    }

    protected <T extends View> T getViewById(int id) {
        return findViewById(id);
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one loading dialog per page with the given message; a second call only changes the text.
     */
    public void showLoadDiaLog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(this);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.setMessage(msg);
        if (!mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
    }

    public void hidLoadDiaLog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * Puts the fragment into the container, replacing whatever fragment was there.
     */
    protected void replaceFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the page goes would leak its window.
        hidLoadDiaLog();
        super.onDestroy();
    }
}
