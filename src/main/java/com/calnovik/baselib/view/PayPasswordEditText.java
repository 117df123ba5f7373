/*
 * EditText that draws a row of boxed cells with one dot per entered character instead of showing
 * the text. A length filter caps input at six characters. Input comes through addPassword and
 * deletePassword, which rebuild the text and call setText. Focus, the cursor and long-press are
 * turned off, so neither the system keyboard nor text selection appears. onDraw works out the cell
 * width from the padded view width.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 支付密码框: 画出 PASSWORD_LENGTH 个格子, 每输入一位在格子里画一个圆点 (不显示数字).
 * 不弹系统键盘, 由 PayPasswordView 的数字键盘调用 addPassword / deletePassword 输入;
 * 点击事件 (setOnClickListener) 一次就触发, 用来弹出键盘.
 */
public class PayPasswordEditText extends AppCompatEditText {
    //密码位数
    private static final int PASSWORD_LENGTH = 6;

    private Paint mBorderPaint;
    private Paint mDotPaint;
    private RectF mRect = new RectF();

    public PayPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is at least 1 px and equals one dp on denser screens.
        mBorderPaint.setStrokeWidth(Math.max(1, density));
        mBorderPaint.setColor(Color.parseColor("#CCCCCC"));

        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.parseColor("#333333"));

        // The cap matches PASSWORD_LENGTH, the number of cells drawn.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // 只用自定义键盘输入: 不获取焦点, 不显示光标, 不能长按选择
        setFocusable(false);
        setFocusableInTouchMode(false);
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        // For example, density 2.0 gives an 88 px minimum height.
        setMinHeight((int) (44 * density));
    }

    /**
     * 追加一位密码.
     *
     * @param number 一位数字
     * @return 这一位输完后密码已满 PASSWORD_LENGTH 位时为 true; 已经满了则不再追加, 返回 false
     */
    public boolean addPassword(String number) {
        // Each call rebuilds the text from the current value. "12345" plus "6" becomes "123456"
        // and returns true, and a further call returns false with no change.
        String password = getText().toString();
        if (password.length() >= PASSWORD_LENGTH) {
            return false;
        }
        password = password + number;
        setText(password);
        return password.length() >= PASSWORD_LENGTH;
    }

    /**
     * 删除最后一位密码.
     */
    public void deletePassword() {
        String password = getText().toString();
        if (password.length() > 0) {
            // Deleting from an empty password does nothing.
            setText(password.substring(0, password.length() - 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不调用 super: 文字本身不画, 只画格子和圆点
        float half = mBorderPaint.getStrokeWidth() / 2f;
        // Insetting by half the stroke width keeps the whole border line inside the padded area,
        // so its outer edge isn't clipped.
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        if (right <= left || bottom <= top) {
            return;
        }
        // For example, a 600 px inner width gives 100 px cells, with dividers at 100, 200, 300,
        // 400 and 500 px from the left edge.
        float cell = (right - left) / PASSWORD_LENGTH;

        mRect.set(left, top, right, bottom);
        canvas.drawRect(mRect, mBorderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = left + cell * i;
            canvas.drawLine(x, top, x, bottom, mBorderPaint);
        }

        // min keeps the dot count from going past the number of cells.
        int count = Math.min(getText().length(), PASSWORD_LENGTH);
        // The dot radius is an eighth of the smaller of cell width and height. Cells 100 px wide
        // and 80 px tall give a radius of 10.
        float radius = Math.min(cell, bottom - top) / 8f;
        float cy = (top + bottom) / 2f;
        for (int i = 0; i < count; i++) {
            // Each dot sits in the middle of its cell, at left + cell × (i + 0.5).
            canvas.drawCircle(left + cell * i + cell / 2f, cy, radius, mDotPaint);
        }
    }
}
