/*
 * Counts upward in fixed ticks and reports each tick and the end through TextCutdownCallback. The
 * view shows a time label and a skip label, both styled from XML attributes. start() posts one
 * delayed message, and each time mHandler receives it, mCurrent is bumped and passed to onTimer.
 * The handler then either reposts through start() or calls onFinish(false) once mTimerTimes is
 * reached. Tapping the skip label drops pending messages and calls onFinish(true).
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.R;
import com.calnovik.baselib.Utils.DensityUtils;

public class TextCutdown extends LinearLayout {

    private int mColor = -1;
    private int mSize = 14;

    private int mTimerTimes = 0;
    private int mTimerUnit = 0;

    private TextView mTime;
    private TextView mSkip;

    private TextCutdownCallback mCallback;

    private int mCurrent = 0;

    public TextCutdown(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.text_cutdown_layout, this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextCutdown);

        mColor = array.getColor(R.styleable.TextCutdown_CutColor, -1);
        // The size is read in pixels, with 14sp converted to pixels as the default, then turned
        // back into sp because TextView.setTextSize takes sp. For example, with scaledDensity 3
        // the default is 42px, which becomes 14. Integer truncation can lose a fraction.
        mSize = DensityUtils.px2sp(context, array.getDimensionPixelSize(R.styleable.TextCutdown_CutSize, DensityUtils.sp2px(context, 14)));
        // The defaults are one tick per 1000 ms and zero ticks. With zero ticks, the first
        // delivery already satisfies mCurrent >= mTimerTimes, so one onTimer(1) is followed by
        // onFinish(false).
        mTimerUnit = array.getInt(R.styleable.TextCutdown_TimerUnit, 1000);
        mTimerTimes = array.getInt(R.styleable.TextCutdown_TimerTimes, 0);
        array.recycle();

        mTime = findViewById(R.id.cut_time);
        mSkip = findViewById(R.id.cut_text);

        mTime.setTextColor(mColor);
        mTime.setTextSize(mSize);

        mSkip.setTextColor(mColor);
        mSkip.setTextSize(mSize);
        setClick();
    }

    public interface TextCutdownCallback {
        void onTimer(int time);
        void onFinish(boolean cut);
        void onBegin();
    }

    public void setCallback(TextCutdownCallback callback) {
        mCallback = callback;
    }

    public void setTimerUnit(int timerUnit) {
        mTimerUnit = timerUnit;
    }

    public void setTimerTimes(int timerTimes) {
        mTimerTimes = timerTimes;
    }

    private void setClick() {
        mSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing every queued message stops the pending tick, so no later onTimer or
                // onFinish(false) follows a skip.
                mHandler.removeCallbacksAndMessages(null);
                if (mCallback != null) {
                    mCallback.onFinish(true);
                }
            }
        });
    }

    /**
     * A Handler made without a Looper binds to the constructing thread's looper, so the view must
     * be built on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            mCurrent++;
            if (null != mCallback) {
                mCallback.onTimer(mCurrent);
            }

            // For example, with mTimerTimes 3 and unit 1000, onTimer receives 1, 2 and 3 at
            // roughly 1s, 2s and 3s, and onFinish(false) follows the third.
            if (mCurrent >= mTimerTimes) {
                if (null != mCallback) {
                    mCallback.onFinish(false);
                }
            } else {
                start();
            }

        }
    };

    public void start() {
        // Each call queues one more message. The handler ignores the message's what value, so
        // every queued message advances mCurrent.
        mHandler.sendEmptyMessageDelayed(1, mTimerUnit);
    }



}
