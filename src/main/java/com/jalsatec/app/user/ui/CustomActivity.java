/*
 * Shows a server-fetched list whose rows each carry a QR code image and a text value, and lets the
 * user save the image or copy the text. initView binds the shared mData list to the adapter,
 * registers this activity as the row click listener, wires the back button and then issues the
 * list request. onSuccess routes the reply by tag to onGetCustom, which refills the list. Saving
 * requires both camera and storage permissions; when they are missing the tap only starts the
 * permission request, and EasyPermissions reports the outcome back through the PermissionCallbacks
 * methods.
 */
package com.jalsatec.app.user.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.SaveImageViewUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CustomBean;
import com.jalsatec.app.http.bean.CustomListBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.CustomAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, CustomAdapter.CustomClickListener, EasyPermissions.PermissionCallbacks {
    private TopBarView mTopView;
    private ListView mCustomList;

    /**
     * The tag is handed to HttpCall with the request and comes back in onSuccess and onFail, so a
     * reply can be matched to this request.
     */
    private String GET_CUSTOM_TAG = "GET_CUSTOM_TAG";
    /**
     * The adapter holds this same list instance, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<CustomBean> mData;
    private CustomAdapter mAdaptr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_custom_layout);
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mCustomList = (ListView) getViewById(R.id.custom_list);

        mData = new ArrayList<>();
        mAdaptr = new CustomAdapter(mData,this);
        mCustomList.setAdapter(mAdaptr);
        // A null divider removes the lines drawn between rows.
        mCustomList.setDivider(null);
        mAdaptr.setListener(this);
        setListener();
        // The request goes out last, once the adapter and listeners are ready to receive its
        // result.
        getCustom();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 2 is the left (back) button
                if(action == 2){
                    finish();
                }
            }
        });
    }

    @Override
    public void onSuccess(Object object, String tag, String unique_id) {
        if(tag == GET_CUSTOM_TAG){
            onGetCustom((CustomListBean)object);
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String unique_id) {
        // Any failed request shows only the error message, and the list keeps whatever it showed
        // before.
        showShortToast(e.getMessage());
    }

    private void getCustom(){
        HttpCall.newInstance(this,GET_CUSTOM_TAG).getCustomList();
    }
    private void onGetCustom(CustomListBean data){
        // Each successful reply replaces the whole list instead of appending to it.
        mData.clear();
        mData.addAll(data.getList());
        mAdaptr.notifyDataSetChanged();
    }

    /**
     * 保存二维码
     * @param view
     */
    @Override
    public void onClickQrCode(final ImageView view) {
        final List<String> options = new ArrayList<>();
        options.add("保存二维码");
        // The dialog has an empty title and a single option, so position 0 is the only choice it
        // can report.
        StyledDialog.buildBottomItemDialog(options, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if(position == 0){
                    // When a permission is missing, getPermission starts the request and returns
                    // false, so nothing is saved on this tap and the user must choose the option
                    // again after granting.
                    if(getPermission()){
                        //保存二维码
                        SaveImageViewUtils util = new SaveImageViewUtils(CustomActivity.this);
                        try {
                            // Date, time and milliseconds, so each save builds its own name,
                            // such as "qrcode" + 17 digits + ".jpeg".
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                            String name = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                            util.SaveBitmapFromView(view, "qrcode" + name + ".jpeg");
                        } catch (ParseException e) {
                            showShortToast("保存失败");
                        }
                    }
                }
            }
        }).show();
    }

    /**
     * Both permissions are checked together, so getPermission returns true only when every one of
     * them is held.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 复制
     * @param s
     */
    @Override
    public void onClickText(final String s) {
        List<String> options = new ArrayList<>();
        options.add("复制账号");
        StyledDialog.buildBottomItemDialog(options, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if(position == 0){
                    ClipboardManager c = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    // The clip is plain text with an empty label, holding the exact string the
                    // adapter passed in.
                    c.setPrimaryClip(ClipData.newPlainText("",s));
                }
            }
        }).show();
    }
    private boolean getPermission(){
        if(EasyPermissions.hasPermissions(this,permissions)){
            return true;
        }else{
            // The rationale text is shown before the system prompt, and request code 1 is what
            // onRequestPermissionsResult receives back.
            EasyPermissions.requestPermissions(this,"需要获取您的相册、照相使用权限",1,permissions);
            return  false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding to EasyPermissions lets it sort the results and call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Granting resumes nothing, because the save request was already dropped when the permission
     * was found missing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
        // Once a permission is permanently denied, the system prompt no longer appears, so the app
        // settings dialog is the remaining way to grant it.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
