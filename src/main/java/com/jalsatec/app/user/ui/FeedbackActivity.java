/*
 * Collects a feedback text, a phone number, an optional email and optional pictures. It uploads
 * the pictures one request each, then posts the feedback with the server paths that come back.
 * Pictures come from the camera or the gallery once camera and storage permissions are held, and
 * each result is appended to mDataImage, which backs the grid adapter. Submitting with pictures
 * starts every upload through postImg, and onSuccess routes each upload reply to onPostImage,
 * which calls postFeedback once all uploads have answered. Without pictures postFeedback runs
 * directly, and its success closes the screen.
 */
package com.jalsatec.app.user.ui;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PostImageBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.FeedBackImgAdapter;
import com.jalsatec.app.utils.DataUtils;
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

public class FeedbackActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, FeedBackImgAdapter.FeedBackCallback, EasyPermissions.PermissionCallbacks {
    private TopBarView mTopView;
    private EditText mContent;
    private EditText mMobile;
    private EditText mEmail;
    private MyGrideView mPicGrid;
    /**
     * Grid contents: the first entry is the blank one added in initView, and each chosen picture
     * is appended after it with mType 1, so a size above 1 is taken to mean pictures are present.
     */
    private List<SelectImageData> mDataImage;
    private FeedBackImgAdapter mAdapter;

    private Uri mCropUri;
    /**
     * Number of uploads started by the latest postImg; postFeedback fires when mUpLoads reaches
     * this count.
     */
    private int mNeedUpload = 0;
    private File cameraFile;          //创建相机的文件对象
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Server paths from upload replies, in the order the replies arrive, which can differ from
     * grid order; postImg clears it before each run.
     */
    private List<String> mUpLoads;
    private TextView mPost;
    /**
     * Set while uploads are in flight so a second submit or a new picture is ignored; only onFail
     * clears it, and a fully successful run ends with finish().
     */
    private boolean mPostingImage = false;
    /**
     * onSuccess compares these tags by reference, so the callback has to hand back these same
     * String objects.
     */
    private String POST_IMAGE_TAG = "POST_IMAGE_TAG";
    private String POST_FEEDBACK_TAG = "POST_FEEDBACK_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.feedback_layout);
        mTopView = getViewById(R.id.top_view);
        mContent = getViewById(R.id.feedback_et_content);
        mMobile = getViewById(R.id.et_phonenum);
        mEmail = getViewById(R.id.et_email);
        mPost = getViewById(R.id.tv_commit);
        mPicGrid = getViewById(R.id.pic_grid);

        //初始化图片列表
        mDataImage = new ArrayList<>();
        // This entry is added without setting mType, unlike picked images which get 1, and postImg
        // uploads only entries whose mType is not 0.
        SelectImageData data = new SelectImageData();
        mDataImage.add(data);
        mAdapter = new FeedBackImgAdapter(mDataImage, this, this);
        mPicGrid.setAdapter(mAdapter);
        mUpLoads = new ArrayList<>();
        setListener();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString().trim();
                String content = mContent.getText().toString().trim();
                String email = mEmail.getText().toString().trim();

                // Phone and content are required; email may stay empty and is sent as typed.
                if (mobile.isEmpty()) {
                    showShortToast("电话不能为空");
                    return;
                }

                if (content.isEmpty()) {
                    showShortToast("内容不能为空");
                    return;
                }

                // More than the single first entry means at least one picture, so uploads run
                // first and postFeedback follows from onPostImage.
                if (mDataImage.size() > 1) {
                    postImg();
                } else {
                    postFeedback();
                }
            }
        });
    }

    @Override
    public void onSuccess(Object response, String tag, String other) {
        // Upload replies carry the grid index in other, set through setData in uploadHeader.
        if (tag == POST_IMAGE_TAG) {
            PostImageBean data = (PostImageBean) response;
            onPostImage(data, other);
        } else if (tag == POST_FEEDBACK_TAG) {
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String other) {
        // Clearing the flag lets the user submit again; paths from uploads that already succeeded
        // stay in mUpLoads until the next postImg clears them.
        mPostingImage = false;
        showShortToast(e.getMessage());
    }

    @Override
    public void onDeleteImg(int index) {
        // Removing an entry shifts the positions of later pictures; the index sent with each
        // upload is taken when postImg runs.
        mDataImage.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddImg() {
        // Adding pictures is blocked while uploads run, because replies write back into mDataImage
        // by position.
        if (mPostingImage)
            return;
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("选取图片");
        StyledDialog.buildBottomItemDialog(items, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Position 0 is the camera and 1 the gallery; if permission is missing,
                // getPermission only requests it, and the user has to pick again after granting.
                if (position == 0) {
                    if (getPermission())
                        cameraFile = openCamera();
                }
                if (position == 1) {
                    if (getPermission())
                        openAlbum();
                }
            }
        }).show();
    }

    /**
     * Records one upload reply: the path goes into mUpLoads and onto the grid entry at the echoed
     * index. Example: the first entry plus two pictures gives mNeedUpload 2 with indexes 1 and 2,
     * and the second reply brings mUpLoads to 2 and posts the feedback. A null reply is ignored
     * and never counts toward the total.
     */
    private void onPostImage(PostImageBean response, String index) {
        if (response != null) {
            mUpLoads.add(response.getPath());
            int indexInt = Integer.valueOf(index);
            mDataImage.get(indexInt).mUrl = response.getPath();
            if (mUpLoads.size() == mNeedUpload) {
                postFeedback();
            }
        }
    }

    /**
     * Field values are read again here rather than reused from the submit check.
     */
    private void postFeedback() {
        String mobile = mMobile.getText().toString().trim();
        String content = mContent.getText().toString().trim();
        String email = mEmail.getText().toString().trim();

        Map map = new HashMap<>();
        // The stored user info is read here, so it has to be present when feedback is sent.
        map.put("user_id", "" + DataUtils.getInstance().getUserInfo().getID());
        map.put("feedback_info", content);

        // feedback_img is a JSON array of the uploaded server paths, or an empty string when there
        // are none.
        if (mUpLoads.size() > 0) {
            Gson gson = new Gson();
            map.put("feedback_img", gson.toJson(mUpLoads));
        } else {
            map.put("feedback_img", "");
        }

        map.put("mobile", mobile);
        map.put("email", email);

        // A successful reply reaches onSuccess with POST_FEEDBACK_TAG and closes the screen.
        HttpCall.newInstance(this, POST_FEEDBACK_TAG).feedback(map);
    }

    /**
     * 检查相机与存储权限，未授予时发起请求
     *
     * @return 是否已拥有权限
     */
    private boolean getPermission() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        } else {
            // The answer comes back through onRequestPermissionsResult below, which hands it to
            // EasyPermissions.
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限",
                    1, permissions);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied on this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "相关权限获取成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
        // Once the user has chosen never to be asked again, the system settings screen is the only
        // place to grant the permissions.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * 打开相机程序
     */
    public File openCamera() {
        // The photo goes to DCIM/Camera under a millisecond timestamp name, and the File is
        // returned so onActivityResult can find it.
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + Environment.DIRECTORY_DCIM
                + "/Camera/" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // From API 24 a file URI can't be passed to another app, so a FileProvider content URI is
        // used and read access is granted on the intent.
        if (Build.VERSION.SDK_INT >= 24) {
            //兼容 Android 7.0
            String authority = "com.jalsatec.app.fileprovider";
            uri = FileProvider.getUriForFile(this, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 marks the camera result in onActivityResult; the album uses 2.
        startActivityForResult(intent, 1);
        return file;
    }

    /**
     * 打开相册程序
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A file URI on every version, so that the upload can resolve the real path.
            Uri uri = Uri.fromFile(cameraFile);
            SelectImageData s = new SelectImageData();
            s.mType = 1;
            s.mLocal = uri;
            mDataImage.add(s);
            mAdapter.notifyDataSetChanged();

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                SelectImageData s = new SelectImageData();
                s.mType = 1;
                // The gallery returns a content URI; getRealFilePath later turns it into a file
                // path for the upload.
                s.mLocal = data.getData();
                mDataImage.add(s);
                mAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            if (mCropUri != null) {
                SelectImageData s = new SelectImageData();
                s.mType = 1;
                s.mLocal = mCropUri;
                mDataImage.add(s);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts one upload per picked entry and passes its position in mDataImage, counting the first
     * entry too, as the index so each reply can be matched back. The counter and the path list are
     * reset first, so a retry after a failure starts from zero.
     */
    private void postImg() {
        if (mPostingImage)
            return;
        mPostingImage = true;
        mNeedUpload = 0;
        mUpLoads.clear();
        int index = 0;
        for (SelectImageData data : mDataImage) {
            if (data.mType == 0)
                index++;
            else {
                mNeedUpload++;
                uploadHeader(getRealFilePath(this, data.mLocal), index);
                index++;

            }

        }
    }

    /**
     * Turns a URI into a file path: a missing or file scheme gives the URI path directly, and a
     * content URI is looked up through the MediaStore DATA column. Any other scheme, or a query
     * with no row or no such column, returns null.
     */
    public String getRealFilePath(Context context, Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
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

    public void uploadHeader(String path, int index) {
        // A null path gives no file, and the file part is then sent as the plain text 0 instead of
        // an image.
        File file = path == null ? null : new File(path);
        Map map = new HashMap();
        // Every image request carries width and height text parts of 1000.
        map.put("width", toRequestBodyOfText("1000"));
        map.put("height", toRequestBodyOfText("1000"));
        if (file == null) {
            map.put("file", toRequestBodyOfText("0"));
        } else {
            RequestBody headerBody = RequestBody.create(MediaType.parse("image/*"), file);
            // The key puts the file name inside the quoting of the field name, so the part is
            // named file and has a filename attached.
            map.put("file\"; filename=\"" + file.getName() + "\"", headerBody);
        }
        // The grid index travels as the request's data and comes back as other in onSuccess.
        HttpCall.build().setTag(POST_IMAGE_TAG).setData("" + index).setResponseCall(this).setRepeat(true).prepare().postImage(map);
    }

    public RequestBody toRequestBodyOfText(String value) {
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("text/plain"), value);
        return requestBody;
    }
}
