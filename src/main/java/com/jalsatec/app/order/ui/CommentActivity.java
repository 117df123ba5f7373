/*
 * Collects a star rating, review text and optional photos for an order and submits them as a
 * comment. Photos come from the camera or the gallery through onActivityResult and are inserted
 * into mDataImage, which backs the grid and keeps its first seed entry last. On submit, postImg
 * uploads each picked photo and onSuccess routes every upload reply to onPostImage; the comment
 * request is sent only once the count of returned paths reaches mNeedUpload. With no photos the
 * comment goes out at once with an empty image string. The comment reply closes the screen, and
 * any failure toasts, hides the loader and allows picking again.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.StringUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.RatingBar;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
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

public class CommentActivity extends BaseActivity implements HttpCallBase.HttpCallResponse,
        EasyPermissions.PermissionCallbacks,FeedBackImgAdapter.FeedBackCallback {
    private RatingBar mRate;
    private EditText mEdit;
    private TextView mComment;
    private MyGrideView mPicGrid;
    private TopBarView mTopView;

    private FeedBackImgAdapter mAdapter;
    /**
     * Grid entries; the entry created in initView stays last and new images are inserted before
     * it, so a size above 1 means at least one image was picked.
     */
    private List<SelectImageData> mDataImage;
    /**
     * Server paths from finished uploads, in the order the replies arrive rather than grid order.
     */
    private List<String>    mUpLoads;
    /**
     * Order and shop ids from the "order" and "shop" intent extras; 0 when an extra is absent.
     */
    private int mID=0,mShopID=0;
    private String COMMENT_TAG="COMMENT_TAG";
    private int mNeedUpload=0;//需要上传的数目
    /**
     * Added as an image only by the request-code-3 result branch, and only when non-null.
     */
    private Uri mCropUri;

    /**
     * Both must be held before the camera or gallery is opened; see getPermission.
     */
    private  String [] permissions={ Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cameraFile is restored before initView so that a camera result delivered after the
        // activity was recreated can still find the photo file.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        initView(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation because the camera app may run while this activity is destroyed.
        outState.putSerializable("cameraFile", cameraFile);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_comment_layout);
        mTopView=getViewById(R.id.top_view);
        mRate=getViewById(R.id.rate);
        mEdit=getViewById(R.id.edit_text);
        mComment=getViewById(R.id.comment);
        mPicGrid=getViewById(R.id.pic_grid);

        // The rating starts at 5 until the user changes it.
        mRate.setRate(5);
        mID=getIntent().getIntExtra("order",0);
        mShopID=getIntent().getIntExtra("shop",0);

        mDataImage=new ArrayList<>();
        // Seed entry that every later insert keeps at the end; postImg skips entries whose mType
        // is 0.
        SelectImageData data=new SelectImageData();
        mDataImage.add(data);
        mAdapter=new FeedBackImgAdapter(mDataImage,this,this);
        mPicGrid.setAdapter(mAdapter);

        mUpLoads=new ArrayList<>();
        setListener();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String tag) {
                // Action 2 from the top bar closes the screen.
                if(action==2)
                    finish();
            }
        });

        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=mEdit.getText().toString().trim();
                // Empty or whitespace-only text is rejected with a toast before any request
                // starts.
                if(content.isEmpty() ){
                    showShortToast("评论不能为空");
                    return;
                }
                showLoadDiaLog("提交中...");
                // With only the seed entry there is nothing to upload, so the comment is sent
                // directly with an empty image string.
                if(mDataImage.size()>1)
                    postImg();
                else
                    HttpCall.newInstance(CommentActivity.this,COMMENT_TAG)
                        .commentOrder(mID,mShopID,mRate.getRate(),content,"");
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onSuccess(Object object, String call_tag, String data_tag) {
        if(call_tag== COMMENT_TAG){
            hidLoadDiaLog();
          finish();
        }else if(call_tag.equals(POST_IMAGE_TAG)){
            // data_tag carries the grid index that uploadHeader attached to this upload.
            PostImageBean bean=(PostImageBean)object;
            onPostImage(bean,data_tag);
        }
    }

    @Override
    public void onFail(ApiException e, String call_tag, String data_tag) {
        showShortToast(e.getMessage());
        hidLoadDiaLog();
        // Clearing the flag lets onAddImg open the picker again after a failed upload or comment
        // request.
        mPostingImage=false;
    }

    @Override
    public void onDeleteImg(int index) {
        mDataImage.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddImg() {
        // Picking is blocked once postImg has started, so the grid indices used as upload tags
        // keep pointing at the same entries until a failure clears the flag.
        if (mPostingImage) {
            return;
        }
        List<CharSequence> list_op = new ArrayList<CharSequence>();
        list_op.add("拍照");
        list_op.add("选取图片");
        StyledDialog.buildBottomItemDialog(list_op, "", new MyItemDialogListener() {

            @Override
            public void onItemClick(CharSequence text, int position) {

                // Position 0 is the camera item and 1 the album item, matching the list order
                // above; when permission is missing getPermission only asks, so the user must tap
                // again after granting.
                if (position == 0) {
                    if (getPermission()) {
                        cameraFile = openCamera();
                    }
                }
                if (position == 1) {
                    if (getPermission()) {
                        openAlbum();
                    }
                }
            }


        }).show();
    }

//imgupload
    private boolean mPostingImage=false;
    private File cameraFile;//拍照图片存放地址
    private String POST_IMAGE_TAG="POST_IMAGE_TAG";
    /**
     * Each upload reply adds its server path and stores it as mUrl on the grid entry at the index
     * echoed back in resultPosition. Example: with two picked photos, uploads are tagged "0" and
     * "1" and mNeedUpload is 2; the second reply makes mUpLoads size 2 and triggers the comment
     * request with both paths joined by StringUtils.ListToStr.
     */
    private void onPostImage(PostImageBean bean,String resultPosition){
        if(bean!=null){
            mUpLoads.add(bean.getPath());
            int position=Integer.valueOf(resultPosition);
            mDataImage.get(position).mUrl=bean.getPath();
            if(mUpLoads.size()==mNeedUpload){
                String mContent=mEdit.getText().toString().trim();
                HttpCall.newInstance(CommentActivity.this,COMMENT_TAG)
                        .commentOrder(mID,mShopID,mRate.getRate(),mContent,
                                StringUtils.ListToStr(mUpLoads));
            }
        }
    }

    /**
     * Returns true only when both permissions are already held; otherwise it starts a request with
     * code 1 and returns false, so the caller opens nothing this time.
     */
    private boolean getPermission() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, permissions);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "相关权限获取成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
        // When the system will no longer show the prompt, the app settings screen is offered
        // instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /*照相*/
    public File openCamera() {
        // A timestamped name under DCIM/Camera in external storage gives each shot a new file.
        File path = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + "/Camera/" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageFileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws.
            imageFileUri = FileProvider.getUriForFile(this, "com.jalsatec.app.fileprovider", path);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            imageFileUri = Uri.fromFile(path);
        }
        //将拍照结果保存至该Uri对应的文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // Request code 1 is matched in onActivityResult; the returned file becomes cameraFile in
        // onAddImg.
        startActivityForResult(intent, 1);
        return path;
    }

    /*打开相册*/
    public void openAlbum() {
        Intent intent_pick = new Intent(Intent.ACTION_PICK, null);
        intent_pick.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent_pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//此处的""image/*""意思是设置跳转的viewAction为图片类型
        // Request code 2 is matched in onActivityResult, which stores the returned content Uri.
        startActivityForResult(intent_pick, 2);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri mImageUri;
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //拍照返回
            // A file URI on every version, so that the upload can resolve the real path.
            mImageUri = Uri.fromFile(cameraFile);
            SelectImageData newData=new SelectImageData();
            newData.mType=1;
            newData.mLocal=mImageUri;
            // Inserting at size()-1 keeps the seed entry last: [seed] becomes [photo, seed].
            mDataImage.add(mDataImage.size()-1,newData);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            //打开本地相册返回
            if (data != null) {
                SelectImageData newData=new SelectImageData();
                newData.mType=1;
                newData.mLocal=data.getData();
                // A null result Intent skips this, so nothing is added.
                mDataImage.add(mDataImage.size()-1,newData);
                mAdapter.notifyDataSetChanged();
            }
        }else if(requestCode==3 && resultCode==RESULT_OK){
         if(mCropUri!=null){
             SelectImageData newData=new SelectImageData();
             newData.mType=1;
             newData.mLocal=mCropUri;
             mDataImage.add(mDataImage.size()-1,newData);
             mAdapter.notifyDataSetChanged();
         }

        }
    }


    /**
     * Uploads every entry whose mType is not 0, passing its list index as the tag so onPostImage
     * can write the path back to the same entry. mNeedUpload and mUpLoads are reset first so a
     * repeated submit counts from zero. Example: [photo, photo, seed] sends indices 0 and 1 and
     * sets mNeedUpload to 2 when the seed has mType 0.
     */
    private void postImg(){
        mPostingImage=true;
        mNeedUpload=0;
        mUpLoads.clear();
        int position=0;
        for (SelectImageData data : mDataImage){
            if(data.mType==0){
                position++;
                continue;
            }
            mNeedUpload++;
            uploadHeader(getRealFilePath(this, data.mLocal),position);
            position++;
        }
    }

    /**
     * 返回真实文件地址
     */
    public String getRealFilePath(final Context context, final Uri uri) {
        // A null Uri gives null; no scheme or a file scheme gives the Uri path; a content Uri is
        // looked up through the MediaStore DATA column; any other scheme, an empty cursor or a
        // missing column gives null.
        if (null == uri) return null;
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
                // Closed for every non-null cursor, whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 上传图片
     */
    public void uploadHeader(String path,int position) {
        // A null path sends the text "0" in the file part instead of image bytes.
        File file = path == null ? null : new File(path);
        Map<String, RequestBody> params = new HashMap<>();
        // Width and height go out as plain text fields with every upload.
        params.put("width", toRequestBodyOfText("1000"));
        params.put("height",toRequestBodyOfText("1000"));
        if (file == null) {
            params.put("file", toRequestBodyOfText("0"));
        } else {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // Putting the filename inside the map key makes the multipart header read name="file";
            // filename="...", so the part is sent as a file field.
            params.put("file\"; filename=\"" + file.getName() + "\"", requestFile);
        }

        HttpCall.build()
                .setTag(POST_IMAGE_TAG)
                .setData(""+position)
                .setResponseCall(this)
                .setRepeat(true)
                .prepare().postImage(params);
    }

    @NonNull
    public RequestBody toRequestBodyOfText(String params) {
        // Wraps a string as a text/plain part for the multipart map.
        return RequestBody.create(MediaType.parse("text/plain"), params);
    }

}
