/*
 * Keeps the focused EditText of an activity above the soft keyboard by watching the window's
 * visible frame on every global layout of the decor view. Once enable() registers the listener,
 * each layout pass checks whether the keyboard is shown and finds the focused field. It then works
 * out how far the field's bottom, plus a 60dp margin for buttons below it, reaches past the
 * visible area. The listener grows contentView's bottom margin and scrolls contentView by that
 * amount, and puts the original margin back when no scroll is needed or the keyboard hides.
 * setTouchPosition changes which point of the field must stay visible, and disable() removes the
 * listener.
 */
package com.calnovik.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class KeyboardPatch {
    private boolean keyboardVisiable;
    private Activity activity;
    private View decorView;
    private View contentView;

    /**
     * Full display height in pixels, read once in the constructor; both the keyboard test and the
     * margin size are measured against it.
     */
    private int screenHeight;

    private int srcPaddingBottm;//底边padding值

    /**
     * Pixels taken off the visible frame bottom, so the field must end this much higher than the
     * keyboard's top edge.
     */
    private int mExtraHeight        = 0;
    private int focusOriY           = 0;//焦点控件顶部Y轴起始坐标
    private View focusView;
    private int mTouchY             = -1;//手触屏时Y轴坐标值，-1为初始值
    private int mOriMargin          = Integer.MIN_VALUE;//原始bottom-margin值

    /**
     * contentView's layout params must be RelativeLayout.LayoutParams, because the listener casts
     * them. Nothing is watched until enable() is called.
     */
    public KeyboardPatch(Activity activity, View contentView, int extraHeight) {
        this.activity = activity;
        decorView = activity.getWindow().getDecorView();

        this.contentView = contentView;
        //记录contentView原始paddingBottom值
        srcPaddingBottm = contentView.getPaddingBottom();
        screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
        this.mExtraHeight = extraHeight;
    }

    public void enable() {
        // Below API level 19 the listener is never added, so the patch has no effect there.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Only y is kept. The listener adds it to the field's recorded top in place of the field
     * height, and several branches reset it to 0 once an adjustment is done so that it applies
     * only once.
     */
    public void setTouchPosition(int xpos, int ypos) {
        this.mTouchY = ypos;
    }

    /**
     * Handler() binds to the Looper of the thread that constructs KeyboardPatch, and it runs the
     * delayed scroll that the listener posts after a margin change.
     */
    private Handler handler = new Handler(){
   
        @Override

        public void handleMessage(Message msg) {

            // Only the listener posts to this handler, and it always sets a ScrollPosi as obj.
            ScrollPosi sp = (ScrollPosi)msg.obj;

            contentView.scrollTo(sp.x, sp.y);

        }

    };

    private class ScrollPosi{

        public int x = 0;

        public int y = 0;

    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visibleFrame = new Rect();
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            // The keyboard counts as shown whenever the visible frame ends above the full screen
            // height, for example a bottom of 1100 against a height of 1920.
            keyboardVisiable = (screenHeight - visibleFrame.bottom > 0);

            View v = decorView.findFocus();
            // Nothing to do while no view has focus, and focus on a view that is not an EditText
            // is ignored below.
            if (v==null)
                return ;
            if(v instanceof EditText) {
                int[] outLoc = new int[2];
                v.getLocationOnScreen(outLoc);
                // 0 marks "not yet recorded". focusOriY is recorded again, without the current
                // scroll, whenever another field takes focus.
                if(focusOriY==0 || v != focusView){
                    focusView = v;
                    // Adding the current scroll records the field's position as if contentView
                    // were unscrolled, so later scrolls don't shift this reference point.
                    focusOriY = outLoc[1] + contentView.getScrollY();//记录原始值
                }
                //keyboard向上偏移量，处理button无法显示全的情况
                int buttonTipHeight = KeyboardPatch.this.dip2px(activity,60);

                //输入框底部Y坐标
                int focusBottomY = focusOriY + v.getMeasuredHeight()+buttonTipHeight;

                // For example, a touch y of 80 with a top of 1000 and a 180px tip gives a
                // focusBottomY of 1260, whatever the field's height.
                if(mTouchY>0){
                    //只有设置了触屏位置时才有
                    focusBottomY = focusOriY+mTouchY + buttonTipHeight;
                }

                int scrollHeight;
                //最后一次visibleFrame.Bottom
                int visibleShowBottomY = visibleFrame.bottom - mExtraHeight;
                int paddingHeight;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

                // Example: screen 1920px, visible bottom 1100, mExtraHeight 0 and density 3, so
                // the tip is 180. A field recorded at 1000 and 120 tall gives a focusBottomY of
                // 1300, so scrollHeight is 200 and paddingHeight is 1920 - 1100 + 180 = 1000.
                scrollHeight = focusBottomY - visibleShowBottomY;

                paddingHeight = screenHeight - visibleShowBottomY + buttonTipHeight;

                // Integer.MIN_VALUE means "unset", so the original margin is read only once.
                if(mOriMargin == Integer.MIN_VALUE){
                    mOriMargin = params.bottomMargin;
                }

                if (keyboardVisiable) {

                    if(scrollHeight>0){
                        // setLayoutParams starts another layout pass that calls this listener
                        // again. Once the margin already equals paddingHeight, this check stops
                        // that repeat instead of applying the margin and the scroll a second time.
                        if (params.bottomMargin != paddingHeight) {
                            boolean isNeedDelay = false;
                            //contentView无paddingBottom时，先伸缩布局，再延迟滚动自身
                            if(contentView.getPaddingBottom()==0){
                                isNeedDelay = true;
                            }
                            params.bottomMargin = paddingHeight;
                            contentView.setLayoutParams(params);
                            if(isNeedDelay){
                                //用handler延迟更新滚动状态
                                Message msg = new Message();
                                msg.what = 1;

                                ScrollPosi sp = new ScrollPosi();

                                sp.x = 0;

                                sp.y = scrollHeight;

                                msg.obj = sp;

                                //延迟200ms执行scrollto，保证布局坐标不会出现脏数据
                                handler.sendMessageDelayed(msg, 200);
                            }else{
                                // When contentView has a bottom padding, the scroll is applied at
                                // once without waiting for the new layout.
                                contentView.scrollTo(0, scrollHeight);
                            }
                        }else{
                            //代表已经置好了bottomMargin
                            mTouchY = 0;
                        }
                    }else{
                        //无需滚动时恢复原始bottomMargin
                        if (params.bottomMargin != mOriMargin){
                            params.bottomMargin = mOriMargin;
                            contentView.setLayoutParams(params);
                        }
                        mTouchY = 0;
                    }
                }else{
                    if(scrollHeight>0){
                        // After the keyboard hides, the original margin comes back, and the scroll
                        // is applied only if contentView has not been scrolled yet.
                        if (params.bottomMargin != mOriMargin) {
                            params.bottomMargin = mOriMargin;
                            contentView.setLayoutParams(params);
                            if(contentView.getScrollY()==0){
                                //scroll过一次不用再处理
                                contentView.scrollTo(0, scrollHeight);
                            }
                        }
                        mTouchY = 0;
                    }else{
                        if (params.bottomMargin != mOriMargin){
                            params.bottomMargin = mOriMargin;
                            contentView.setLayoutParams(params);
                            // The keyboard is hidden and the field fits, so the margin is restored
                            // and contentView returns to the top.
                            contentView.scrollTo(0, 0);
                        }
                        mTouchY = 0;
                    }
                }
            }
        }
    };

    /**
     * dip 和 px 转换
     */
    private int dip2px(Context context, float dpValue) {
        // The cast truncates toward zero, so 60dp at density 1.5 gives 90 and 25dp at 1.5 gives
        // 37.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * px 和 dip转换
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

}
