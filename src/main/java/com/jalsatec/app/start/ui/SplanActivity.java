/*
 * Shows a splash layout for one second and then opens the main screen. Creation inflates the
 * layout and posts a delayed message to the activity's handler. When that message arrives, the
 * handler starts the main activity and finishes this one. Destroy removes any message still
 * pending.
 */
package com.jalsatec.app.start.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;

public class SplanActivity extends BaseActivity {

    private int HANDLER_MSG_TO_MAIN = 1;

    private int HANDLER_MSG_UPDATE = 2;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity, here the
     * main thread, so navigation runs there; message codes other than the to-main code are
     * ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_TO_MAIN) {
                toMainActivity();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView is called explicitly here, and it both sets the layout and schedules the
        // one-second navigation.
        initView(savedInstanceState);
    }

    @Override
    public boolean isAllImage(){
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.splan_layout);
        toNextActivity();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Removing the pending message means leaving the splash within its first second does not
        // launch the main screen afterwards.
        handler.removeMessages(HANDLER_MSG_TO_MAIN);
        super.onDestroy();
    }

    private void toNextActivity() {
        // The 1000 ms delay is the whole time the splash stays on screen.
        handler.sendEmptyMessageDelayed(HANDLER_MSG_TO_MAIN, 1000);
    }

    private void toMainActivity() {
        ActivityUtils.toActivity(this, MainActivity.class);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
