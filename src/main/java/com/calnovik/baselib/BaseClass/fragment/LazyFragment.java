package com.calnovik.baselib.BaseClass.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * Fragment that owns its root view: onCreateView returns an empty container and
 * onCreateViewLazy fills it through setContentView. A lazy fragment (isLazyFragment() true)
 * builds its content only once it is visible to the user (setUserVisibleHint(true), or onResume
 * while visible); otherwise the content is built as soon as the view is created.
 */
public abstract class LazyFragment extends Fragment {

    /**
     * true once onCreateViewLazy has been called for the current view (it is already true while
     * onCreateViewLazy runs).
     */
    protected boolean isInit = false;

    private FrameLayout mRootView;

    private LayoutInflater mInflater;

    private Bundle mSavedInstanceState;

    private ProgressDialog mLoadDialog;

    public boolean isLazyFragment() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mSavedInstanceState = savedInstanceState;
        mRootView = new FrameLayout(inflater.getContext());
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isInit = false;
        if (!isLazyFragment()) {
            initLazy();
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 页面可见且视图已创建时才加载内容
        if (isVisibleToUser && mRootView != null && !isInit) {
            initLazy();
        }
    }

    private void initLazy() {
        isInit = true;
        onCreateViewLazy(mSavedInstanceState);
    }

    /**
     * Builds the content: subclasses call setContentView here and look their views up.
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /**
     * Called from onStart once the content is built.
     */
    protected void onFragmentStartLazy() {
    }

    /**
     * Called from onResume once the content is built.
     */
    protected void onResumeLazy() {
    }

    protected void setListener() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit) {
            onFragmentStartLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            // A lazy page shown outside a ViewPager never gets setUserVisibleHint(true); its hint
            // stays true, so it is built on its first resume.
            if (mRootView != null && getUserVisibleHint()) {
                initLazy();
            }
        } else {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A ViewPager may destroy and later recreate the view: the content is built again then.
        isInit = false;
        mRootView = null;
    }

    @Override
    public void onDestroy() {
        hidLoadDiaLog();
        super.onDestroy();
    }

    /**
     * Inflates the layout into the fragment's container, replacing any earlier content.
     */
    protected void setContentView(int layoutResID) {
        mRootView.removeAllViews();
        mInflater.inflate(layoutResID, mRootView, true);
    }

    protected <T extends View> T getViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void showShortToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadDiaLog(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(getActivity());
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
}
