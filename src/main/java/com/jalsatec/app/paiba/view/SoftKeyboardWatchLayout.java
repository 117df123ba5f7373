package com.jalsatec.app.paiba.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Root layout that watches the soft keyboard. After each layout pass of its window it compares the
 * window's visible frame with the root view's height: a gap of more than a quarter of the root
 * height is the keyboard. Listeners hear OnSoftPop(height) when the keyboard appears or changes
 * height, and OnSoftClose() when it goes away. Works whether the window is resized or panned.
 */
public class SoftKeyboardWatchLayout extends RelativeLayout {

    private List<OnResizeListener> mListeners = new ArrayList<>();
    private boolean mSoftShown = false;
    private int mKeyboardHeight = 0;
    private Rect mFrame = new Rect();

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public SoftKeyboardWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addResizeListener(OnResizeListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboard() {
        View root = getRootView();
        getWindowVisibleDisplayFrame(mFrame);
        int rootHeight = root.getHeight();
        int keyboardHeight = rootHeight - mFrame.bottom;
        if (rootHeight > 0 && keyboardHeight > rootHeight / 4) {
            if (!mSoftShown || keyboardHeight != mKeyboardHeight) {
                mSoftShown = true;
                mKeyboardHeight = keyboardHeight;
                for (OnResizeListener listener : new ArrayList<>(mListeners)) {
                    listener.OnSoftPop(keyboardHeight);
                }
            }
        } else if (mSoftShown) {
            mSoftShown = false;
            mKeyboardHeight = 0;
            for (OnResizeListener listener : new ArrayList<>(mListeners)) {
                listener.OnSoftClose();
            }
        }
    }

    /**
     * Soft keyboard events: OnSoftPop with the keyboard height when it is shown, OnSoftClose when
     * it is hidden.
     */
    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }
}
