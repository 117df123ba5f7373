/*
 * Shows one order item and lets the user ask for a return or an exchange with a reason and
 * optional photos. The item comes in as JSON in the "shop" intent extra. Photos from the camera or
 * gallery go into mDataImage ahead of its last entry. On submit, each photo with mType 1 is
 * uploaded on its own, tagged with its list position. onSuccess collects the returned paths in
 * mUpLoads until their count reaches mNeedUpload, then postApply sends the application. Every HTTP
 * reply is routed by its tag through onSuccess or onFail.
 */
package com.jalsatec.app.order.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.StringUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.OrderShopBean;
import com.jalsatec.app.http.bean.PostImageBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.FeedBackImgAdapter;
import com.jalsatec.app.utils.SelectImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Passes itself as the HTTP response handler, the permission callback target and the photo grid's
 * add/delete callback, so replies, permission results and grid taps all come back to this one
 * object.
 */
public class ApplyAftersaleActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, EasyPermissions.PermissionCallbacks, FeedBackImgAdapter.FeedBackCallback {

    private TopBarView mTopView;//标题栏
    private ImageView mImage;
    private TextView mName;
    private TextView mOrderNumber;
    private TextView mSize;
    private TextView mCount;
    private TextView mPrice;
    private LinearLayout mTuiHuoLayout;
    private LinearLayout mHuanHuoLayout;
    private ImageView mTuiHuoImage;
    private ImageView mHuanHuoImage;
    private TextView mReason;
    private MyGrideView mPicGrid;
    private TextView mOK;

    private OrderShopBean mData;
    /**
     * Only 1 and 2 are assigned (by the two layout clicks). It is sent unchanged as the
     * application type, and showType reads it to pick which icon looks selected.
     */
    private int mType = 1;//类型 1：退货 2：换货
    /**
     * Stays null until a reason is picked from the dialog. The submit button refuses to proceed
     * while it is null or empty.
     */
    private String mContent;//售后原因
    private FeedBackImgAdapter mAdapter;//添加照片的
    /**
     * Holds the picked images plus the entry created in initView. New images are always inserted
     * at size() - 1, so that first entry stays last.
     */
    private List<SelectImageData> mDataImage;
    /**
     * Filled by openCamera so onActivityResult can rebuild the URI of the photo the camera app
     * wrote.
     */
    private File cameraFile;//图片文件
    private Uri mCropUri;
    /**
     * Server paths returned by image uploads, in the order the replies arrive, not in grid order.
     */
    private List<String> mUpLoads;
    /**
     * The number of uploads started by the current postImg call. onPostImage compares
     * mUpLoads.size() against it to know when all replies have arrived.
     */
    private int mNeedUpload = 0;
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by postImg and cleared only in onFail. While true, onAddImg ignores taps, so the list is
     * not changed during an upload.
     */
    private boolean mPostingImage = false; //正在上传图片
    private String POST_IMAGE_TAG = "POST_IMAGE_TAG";//上传图片
    private String APPLY_AFTERSALE_TAG = "APPLY_AFTERSALE_TAG";//申请售后

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // processLogic is empty, so initView does all the setup.
        initView(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.apply_aftersale_layout);
        mTopView = getViewById(R.id.top_view);
        mImage = getViewById(R.id.image);
        mName = getViewById(R.id.name);
        mOrderNumber = getViewById(R.id.order_number);
        mSize = getViewById(R.id.size);
        mCount = getViewById(R.id.count);
        mPrice = getViewById(R.id.price);
        mTuiHuoLayout = getViewById(R.id.tuihuo_layout);
        mHuanHuoLayout = getViewById(R.id.huanhuo_layout);
        mTuiHuoImage = getViewById(R.id.tuihuo_img);
        mHuanHuoImage = getViewById(R.id.huanhuo_img);
        mReason = getViewById(R.id.reason);
        mPicGrid = getViewById(R.id.pic_grid);
        mOK = getViewById(R.id.ok);
        // Listeners only read mData and mContent when clicked, so attaching them before the intent
        // data is parsed is harmless.
        setListener();
        String shop = getIntent().getStringExtra("shop");
        // mData must be non-null from here on: initView reads its fields right away, and postApply
        // later sends its IDs.
        mData = new Gson().fromJson(shop, OrderShopBean.class);
        String orderNumber = getIntent().getStringExtra("order");
        GlideManager.getInstance().setRoundPhoto(mImage, R.drawable.image_holder, this, mData.getCoverImage(), 5);
        mName.setText(mData.getShopName());
        mSize.setText(mData.getColorSize());
        mCount.setText("数量" + mData.getCount());
        mPrice.setText("¥" + mData.getPrice());
        mOrderNumber.setText("订单号:" + orderNumber);
        mDataImage = new ArrayList<>();
        SelectImageData data = new SelectImageData();
        mDataImage.add(data);
        // The adapter shares mDataImage, so each change below is followed by notifyDataSetChanged.
        mAdapter = new FeedBackImgAdapter(mDataImage, this, this);
        mPicGrid.setAdapter(mAdapter);
        mUpLoads = new ArrayList<>();
        showType();
    }

    private void showType() {
        if (mType == 1) {
            mTuiHuoImage.setImageDrawable(getResources().getDrawable(R.drawable.address_yes));
            mHuanHuoImage.setImageDrawable(getResources().getDrawable(R.drawable.address_no));
        } else {
            mTuiHuoImage.setImageDrawable(getResources().getDrawable(R.drawable.address_no));
            mHuanHuoImage.setImageDrawable(getResources().getDrawable(R.drawable.address_yes));
        }
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only action 2 of the top bar is handled; it closes the screen without
                // submitting.
                if (action == 2) {
                    finish();
                }
            }
        });
        mTuiHuoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mType = 1;
                showType();
            }
        });
        mHuanHuoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mType = 2;
                showType();
            }
        });

        mReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> str = new ArrayList<>();
                str.add("买错了");
                str.add("发错货");
                str.add("质量问题");
                str.add("商品损坏");
                str.add("不想要了");
                // position indexes the same list that was shown, so picking the third row stores
                // "质量问题".
                StyledDialog.buildBottomItemDialog(str, "", new MyItemDialogListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        mContent = str.get(position);
                        mReason.setText(mContent);
                    }
                }).show();
            }
        });
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContent == null || mContent.isEmpty()) {
                    showShortToast("请选择售后原因");
                    return;
                }
                // The loading dialog is hidden when the application succeeds or a request fails.
                showLoadDiaLog("提交中...");
                // The list always keeps one extra entry, so a size above 1 means at least one
                // photo was added. For example, two photos give size 3 and take the upload path.
                if (mDataImage.size() > 1) {
                    postImg();//先上传图片
                } else {
                    postApply();
                }
            }
        });
    }

    @Override
    public void onSuccess(Object result, String tag, String id) {
        // The tag tells the two request kinds apart, and for uploads id is the position string
        // given to setData in uploadHeader.
        if (tag.equals(POST_IMAGE_TAG)) {
            PostImageBean data = (PostImageBean) result;
            onPostImage(data, id);
        } else if (tag.equals(APPLY_AFTERSALE_TAG)) {
            showShortToast("申请成功,请等待客服审核");
            hidLoadDiaLog();
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String id) {
        // Runs for a failed upload or a failed application alike. It re-enables adding photos and
        // hides the dialog, but the activity stays open so the user can submit again.
        mPostingImage = false;
        showShortToast(e.getMessage());
        hidLoadDiaLog();
    }

    @Override
    public void onDeleteImg(int position) {
        mDataImage.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddImg() {
        // Blocks new photos while uploads run, because postImg has already counted the photos to
        // upload and their positions.
        if (mPostingImage) {
            return;
        }
        List<String> str = new ArrayList<>();
        str.add("拍照");
        str.add("选取图片");
        StyledDialog.buildBottomItemDialog(str, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // When permission is missing, getPermission starts the request and returns false,
                // so nothing opens and the user must tap the option again after granting.
                if (position == 0 && getPermission()) {
                    cameraFile = openCamera();
                }
                if (position == 1 && getPermission()) {
                    openAlbum();//选择照片
                }
            }
        }).show();
    }

    private void onPostImage(PostImageBean data, String id) {
        if (data != null) {
            mUpLoads.add(data.getPath());
            // id is the decimal position sent by uploadHeader. Here it records the server path on
            // that grid entry.
            int position = Integer.valueOf(id);
            mDataImage.get(position).mUrl = data.getPath();
            // With three photos, mNeedUpload is 3 and the application is sent only on the third
            // successful reply. A reply with null data adds nothing, so the count is not reached.
            if (mUpLoads.size() == mNeedUpload) {//上传完毕
                postApply();
            }
        }
    }

    private void postApply() {
        // Without photos the images argument is an empty string. Otherwise it is the list joined
        // by StringUtils.ListToStr.
        String images = "";
        if (mUpLoads.size() > 0) {
            images = StringUtils.ListToStr(mUpLoads);
        }
        // The type 1 or 2 and the reason text from the dialog are sent as they stand.
        HttpCall.newInstance(this, APPLY_AFTERSALE_TAG).applyAftersale(mData.getPayedID(), mData.getID(), mContent, mType, images);
    }

    //判断获取权限
    private boolean getPermission() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // Uses permission request code 1. The outcome comes back through
            // onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, permissions);
            return false;
        }
        return true;
    }

    //重写要申请权限的Activity或者Fragment的onRequestPermissionsResult()方法，
    //直接调用EasyPermissions.onRequestPermissionsResult()，将结果回调给EasyPermissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //成功
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "相关权限获取成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
        // If the user chose not to be asked again, only the system settings screen can grant the
        // permissions, so the app settings dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    //拍照
    public File openCamera() {
        // The current time in milliseconds names the file, for example 1700000000000.jpg under
        // DCIM/Camera on external storage.
        String temp_file_name = System.currentTimeMillis() + ".jpg";//文件名称
        String file = Environment.getExternalStorageDirectory().getPath();//获取SD卡的路径
        File dir = new File(file + File.separator + Environment.DIRECTORY_DCIM + "/Camera/");
        File out = new File(dir, temp_file_name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//定义为拍照
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断操作系统是7.0以上的版本
            //这个authority必须是和mainfest文件中写的一样
            imageUri = FileProvider.getUriForFile(this, "com.jalsatec.app.fileprovider", out);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(out);
        }
        //设置拍照保存后的名称
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 1 tells onActivityResult to add cameraFile. The returned File is kept in
        // cameraFile by the caller.
        startActivityForResult(intent, 1);
        return out;
    }

    //打开相册
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 tells onActivityResult to take the picked image URI from the result
        // intent.
        startActivityForResult(intent, 2);
    }

    //设置返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK adds an image, so cancelling the camera or gallery leaves the list
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {//跳转去拍照
            Uri imageHeader;
            //判断版本号是不是大于7.0 如果大于就进行处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //这个authority必须是和mainfest文件中写的一样
                imageHeader = FileProvider.getUriForFile(this, "com.jalsatec.app.fileprovider", cameraFile);
            } else {
                imageHeader = Uri.fromFile(cameraFile);
            }
            SelectImageData addData = new SelectImageData();
            addData.mType = 1;
            addData.mLocal = imageHeader;
            // mType 1 marks the entry as a local image to upload. Inserting at size() - 1 keeps
            // the existing last entry at the end.
            mDataImage.add(mDataImage.size() - 1, addData);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {//跳转去相册
            if (data != null) {
                SelectImageData addData = new SelectImageData();
                addData.mType = 1;
                addData.mLocal = data.getData();
                mDataImage.add(mDataImage.size() - 1, addData);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {//跳转去截图
            // The entry is added only when mCropUri holds a value when the result comes back.
            if (mCropUri != null) {
                SelectImageData addData = new SelectImageData();
                addData.mType = 1;
                addData.mLocal = mCropUri;
                mDataImage.add(mDataImage.size() - 1, addData);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //上传图片
    private void postImg() {
        mPostingImage = true;
        // Resets the counters so an earlier failed submit cannot carry its counts into this one.
        mNeedUpload = 0;
        mUpLoads.clear();
        // position moves for every entry, skipped ones included, so it always matches the index in
        // mDataImage that onPostImage later writes to.
        int position = 0;
        for (SelectImageData data : mDataImage) {
            // Entries with mType 0 are not uploaded; photos added by onActivityResult have mType
            // 1.
            if (data.mType == 0) {
                position++;
                continue;
            }
            mNeedUpload++;
            String path = getRealFilePath(this, data.mLocal);
            uploadHeader(path, position);
            position++;
        }
    }

    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    //使用okhttp方式上传图片文件
    public void uploadHeader(String headerPath, int position) {
        // A null path from getRealFilePath leads to the text-only "file" part below instead of a
        // file upload.
        File headerFile = headerPath == null ? null : new File(headerPath);
        Map<String, RequestBody> map = new HashMap<>();
        // Both dimensions are sent as the fixed text "1000" with every upload.
        RequestBody width = toRequestBodyOfText("1000");
        RequestBody height = toRequestBodyOfText("1000");
        map.put("width", width);
        map.put("height", height);
        if (null == headerFile) {
            RequestBody key = toRequestBodyOfText("0");
            map.put("file", key);
        } else {
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), headerFile);
            // The filename is built into the part key. For 123.jpg the key becomes file";
            // filename="123.jpg", so quoting it into a part name gives the part a filename.
            map.put("file" + "\"; filename=\"" + headerFile.getName() + "\"", imageBody);
        }
        // setData carries the list position, which comes back as the id argument of onSuccess or
        // onFail.
        HttpCall.build().setTag(POST_IMAGE_TAG).setData("" + position).setResponseCall(this).setRepeat(true).prepare().postImage(map);
    }

    public RequestBody toRequestBodyOfText(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }
}
