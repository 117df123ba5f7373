/*
 * Lets the signed-in user give part of their coupon balance to another user found by mobile
 * number. Tapping search, or closing the soft keyboard, sends a lookup of the typed number,
 * refusing empty input and the user's own number. The reply fills mUserData and shows that user's
 * avatar and nickname. Tapping present checks the recipient and the amount against the cached
 * balance, then opens a bottom-sheet pay-password dialog, or the pay-password setup screen if none
 * is set. A full password sends the gift request; onSuccess routes replies by tag and posts a
 * CouponEvent when the gift succeeds.
 */
package com.jalsatec.app.user.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.PayPasswordEditText;
import com.calnovik.baselib.view.PayPasswordView;
import com.calnovik.baselib.view.RoundImageView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.CouponEvent;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.paiba.view.SoftKeyboardWatchLayout;
import com.jalsatec.app.user.ui.UpdatePayPassActivity;
import com.jalsatec.app.utils.DataUtils;

public class PresentCouponFragment extends LazyFragment implements HttpCallBase.HttpCallResponse, PayPasswordView.PasswordInputListener {
    /**
     * Each tag is given to HttpCall.newInstance and comes back in onSuccess, where it tells which
     * request replied.
     */
    private String GET_SELF_INFO_TAG = "GET_SELF_INFO_TAG";
    private String GET_USER_INFO_TAG = "GET_USER_INFO_TAG";
    private String PRESENT_COUPON_TAG = "PRESENT_COUPON_TAG";

    private RoundImageView mAvatar;
    private TextView mName, mSearch;
    private TextView mPresent;
    private EditText mMobile, mCoupon;

    /**
     * Recipient from the last successful lookup; while it is null the present button stops at a
     * toast and sends nothing.
     */
    private UserBean mUserData;

    /**
     * The dialog and its password field are built on the first showPDPay and reused for later
     * gifts.
     */
    private BottomSheetDialog mContainer;
    private PayPasswordEditText mPaypassEdit;


    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.present_coupon_layout);
        mAvatar = (RoundImageView) getViewById(R.id.avatar);
        mName = (TextView) getViewById(R.id.name);
        mSearch = (TextView) getViewById(R.id.search);
        mMobile = (EditText) getViewById(R.id.mobile);
        mCoupon = (EditText) getViewById(R.id.coupon);
        mPresent = (TextView) getViewById(R.id.present);


        mName.setText("请输入手机号查询用户");
        mAvatar.setImageDrawable(getActivity().getDrawable(R.drawable.avatar_holder));

        setListener();
    }

    @Override
    public void onFragmentStartLazy() {
        mName.setText("请输入手机号查询用户");
        mMobile.setText("");
        mCoupon.setText("");
        mUserData = null;
        mAvatar.setImageDrawable(getActivity().getDrawable(R.drawable.avatar_holder));
    }

    @Override
    public void setListener() {
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getEditableText().toString().trim();
                if (mobile.isEmpty()) {
                    showShortToast("手机号不能为空");
                    return;
                }

                // Compares against the cached profile of the signed-in user, after trimming the
                // typed number.
                if (mobile.equals(DataUtils.getInstance().getUserInfo().getMobile())) {
                    showShortToast("不能赠送给自己");
                    return;
                }
                HttpCall.newInstance(PresentCouponFragment.this, GET_USER_INFO_TAG).getOtherUserInfo(mobile);
            }
        });

        ((SoftKeyboardWatchLayout) findViewById(R.id.root_layout)).addResizeListener(new SoftKeyboardWatchLayout.OnResizeListener() {
            // The keyboard closing repeats the search checks, but with empty input it returns
            // silently instead of showing a toast.
            @Override
            public void OnSoftClose() {
                String mobile = mMobile.getEditableText().toString().trim();
                if (mobile.isEmpty()) {
                    return;
                }

                if (mobile.equals(DataUtils.getInstance().getUserInfo().getMobile())) {
                    showShortToast("不能赠送给自己");
                    return;
                }

                HttpCall.newInstance(PresentCouponFragment.this, GET_USER_INFO_TAG).getOtherUserInfo(mobile);
            }

            @Override
            public void OnSoftPop(int keyboardHeight) {

            }
        });

        mPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserData == null) {
                    showShortToast("请输入手机号查询");
                    return;
                }

                String coupon = mCoupon.getText().toString().trim();
                if (coupon.isEmpty()) {
                    showShortToast("请输入代金券");
                    return;
                }

                // The coupon watcher below leaves only empty text or text that parses as a
                // number, so Double.valueOf does not throw here.
                if (DoubleMath.round(Double.valueOf(coupon), 2) == 0) {
                    showShortToast("代金券不能为0");
                    return;
                }

                // The rounded amount must not exceed the coupon balance cached in DataUtils; the
                // server is not asked here.
                if (DoubleMath.round(Double.valueOf(coupon), 2) > DataUtils.getInstance().getUserInfo().getCoupon()) {
                    showShortToast("代金券不足");
                    return;
                }

                showPDPay();

            }
        });

        mCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Keeps only text that Double.valueOf accepts: "1.5" and "1." stay, while "abc",
                // "." or "1.2.3" throw NumberFormatException and the field is cleared.
                String str = editable.toString();
                if (str.length() > 0) {

                    try {
                        Double redembalance = Double.valueOf(str);
                        if (redembalance == null) {
                            mCoupon.setText("");
                        }
                    } catch (NumberFormatException ex) {
                        // Clearing the field calls afterTextChanged again with empty text, which
                        // the length check skips, so the watcher does not loop.
                        mCoupon.setText("");
                    }
                }
            }
        });

    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onSuccess(Object data, String tag, String result) {
        // Lookup replies go to onGetUserInfo; gift replies end the loading dialog that onInputFull
        // opened.
        if (tag == GET_USER_INFO_TAG) {
            onGetUserInfo((UserBean) data);
        } else if (tag.equals(PRESENT_COUPON_TAG)) {
            hidLoadDiaLog();
            showShortToast("赠送成功");
            // Posted on RxBus so CouponEvent subscribers learn that the gift succeeded.
            CouponEvent event = new CouponEvent(CouponEvent.PRESENT_COUPON_SUCC);
            RxBus.getIntance().post(event);
        }
    }

    private void onGetUserInfo(UserBean bean) {
        mUserData = bean;
        // The placeholder drawable is passed to GlideManager together with the avatar URL from the
        // reply.
        GlideManager.getInstance().setCommonPhoto(mAvatar, R.drawable.avatar_holder, getActivity(), bean.getAvatar(), true);

        mName.setText(bean.getNickName());
        //此处标记VIP用户
        if (mUserData.isVip() == 1) {
            // Only users with isVip equal to 1 get a suffix: grade 1 gets "(VIP)" and any other
            // grade gets the diamond VIP suffix.
            if (mUserData.getVipGrade() == 1) {
                mName.setText(mUserData.getNickName() + "(VIP)");
            } else {
                mName.setText(mUserData.getNickName() + "(钻石VIP)");
            }
        }
    }

    private void showPDPay() {
        // A value of 0 means no pay password is set. The user is sent to UpdatePayPassActivity and
        // must tap present again afterwards.
        if (DataUtils.getInstance().getUserInfo().hasSetPayPass() == 0) {
            ActivityUtils.toActivity(getActivity(), UpdatePayPassActivity.class);
            return;
        }
        // Checks the balance a second time, this time using the unrounded field text.
        if (Double.valueOf(mCoupon.getText().toString()) > Double.valueOf(DataUtils.getInstance().getUserInfo().getCoupon().doubleValue())) {
            showShortToast("代金券不足");
            return;
        }

        if (mContainer == null) {
            View payLayout = LayoutInflater.from(getActivity()).inflate(R.layout.order_paidian_pay_layout, null);
            PayPasswordView passwordView = (PayPasswordView) payLayout.findViewById(R.id.password_view);
            mPaypassEdit = (PayPasswordEditText) payLayout.findViewById(R.id.pass_edit);
            passwordView.setEditText(mPaypassEdit, this);
            mContainer = new BottomSheetDialog(getActivity());
            mContainer.setContentView(payLayout);
        }
        // Cleared on every show so that digits from an earlier attempt do not carry over.
        mPaypassEdit.setText("");
        mContainer.show();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onInputFull(String password) {
        // The dialog is closed before the gift is sent with the recipient's mobile, the trimmed
        // amount and the password. The loading dialog stays until onSuccess or onFail hides it.
        mContainer.dismiss();

        //发起赠送代金券
        HttpCall.newInstance(PresentCouponFragment.this, PRESENT_COUPON_TAG)
                .presentCoupon(mUserData.getMobile(), mCoupon.getText().toString().trim(), password);
        showLoadDiaLog("赠送中");
    }

    @Override
    public void onFail(ApiException e, String tag, String result) {
        // Shared by the lookup and the gift. After a failed lookup, mUserData keeps any earlier
        // recipient.
        hidLoadDiaLog();
        showShortToast(e.getMessage());
    }
}
