/*
 * Numeric keypad view for entering a payment password into a PayPasswordEditText. The constructor
 * inflates the keypad layout and attaches one shared click handler to every leaf view under it.
 * Each press then adds a digit, deletes one or clears the field, and reports a full entry or a
 * cancel to PasswordInputListener. buildView creates the view and wires in the edit text and
 * listener in one step.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.R;

public class PayPasswordView extends LinearLayout implements View.OnClickListener {
    private Context                   mContext;
    private BottomSheetDialog         mContainer;
    private LinearLayout              mKeyBoardView;
    private PayPasswordEditText       mPasswordEditText;
    private PasswordInputListener     mListener;

    public static PayPasswordView buildView(Context context, PayPasswordEditText passwordEditText, PasswordInputListener listener) {
        PayPasswordView passwordView = new PayPasswordView(context);
        passwordView.setEditText(passwordEditText, listener);
        return passwordView;
    }

    /**
     * mContext is set only on this path, after the chained constructors have run.
     */
    public PayPasswordView(Context context) {
        this(context, null);
        mContext = context;
    }

    public PayPasswordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.costomer_keyboard, this);
        mKeyBoardView = (LinearLayout) findViewById(R.id.keyboard);
        // This runs after inflate, so the whole keypad tree exists when the listeners are
        // attached.
        setItemClickListener(mKeyBoardView);
    }

    /**
     * Must be called before any key is pressed, because onClick uses the edit text without a null
     * check; the listener itself may stay null.
     */
    public void setEditText(PayPasswordEditText passwordEditText, PasswordInputListener listener) {
        this.mPasswordEditText = passwordEditText;
        this.mListener = listener;
    }

    /**
     * Walks the tree depth first. Only views that are not ViewGroups get this as their click
     * listener, so the containers themselves don't react to clicks.
     */
    private void setItemClickListener(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0, length = vp.getChildCount(); i < length; i++) {
                setItemClickListener(vp.getChildAt(i));
            }
        } else {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            String number = ((TextView) v).getText().toString().trim();
            // A one-character label is taken as a digit key; any other label, longer or empty,
            // clears the field and reports onCancel.
            if (number.length() == 1) {
                boolean result = mPasswordEditText.addPassword(number);
                // A true result from addPassword triggers onInputFull, which receives the trimmed
                // field text as the password.
                if (result) {
                    if (mListener != null) {
                        mListener.onInputFull(mPasswordEditText.getText().toString().trim());
                    }
                }
            } else {
                mPasswordEditText.setText("");
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        }
        // Image keys act as backspace.
        if (v instanceof ImageView) {
            mPasswordEditText.deletePassword();
        }
    }

    public interface PasswordInputListener {
        void onInputFull(String password);

        void onCancel();
    }
}
