/*
 * Lets the user compose a post of rich text with emoji, plus either up to nine photos or one
 * video, and submits it through HttpCall. Photos come back from the ISNav picker via
 * onActivityResult with request code 222. A video comes from the RxGalleryFinal event callback, or
 * via onActivityResult with request code 302. photos and videoPath are shared state that exclude
 * each other: picking one kind clears the other. Publishing shows a loading dialog, and the result
 * returns to onSuccess or onFail, where the dialog is hidden.
 */
package com.jalsatec.app.paiba.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.KeyboardPatch;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.TopBarView;
import com.shuyu.textutillib.RichEditBuilder;
import com.shuyu.textutillib.RichEditText;
import com.shuyu.textutillib.SmileUtils;
import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;
import com.wngbo.www.common_postphoto.ISNav;
import com.wngbo.www.common_postphoto.common.Constant;
import com.wngbo.www.common_postphoto.common.ImageLoader;
import com.wngbo.www.common_postphoto.config.ISListConfig;
import com.wngbo.www.common_postphoto.config.ISLookConfig;
import com.jalsatec.app.R;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.paiba.adapter.PaiBaImageAdapter;
import com.jalsatec.app.paiba.callback.PaiBaImageCallback;
import com.jalsatec.app.paiba.utils.GetPathFromUri;
import com.jalsatec.app.paiba.view.EmojiLayout;
import com.jalsatec.app.paiba.view.SoftKeyboardWatchLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself as the click listener for the photo, video, emoji and delete-video buttons, and
 * as the HTTP callback for the publish request.
 */
public class PublishActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private ScrollView rootScroll;
    private MyGrideView mGridView;
    private PaiBaImageAdapter mAdapter;
    /**
     * Selected image paths, in picker order; the same list object is handed to PaiBaImageAdapter,
     * so changes here must be followed by notifyDataSetChanged to show in the grid.
     */
    private List<String> photos;
    /**
     * Picker settings shared by the post-photo button and the grid's add cell; rememberSelected
     * lets the picker pre-check the paths held in Constant.imageList.
     */
    private ISListConfig config;
    private TopBarView topBarView;
    private RichEditText richEditText;
    private ImageView emoji_img;
    private EmojiLayout emojiLayout;
    private ScrollView mLlInputPanel;
    private RelativeLayout video_rel;
    private ImageView video_img,delectvideo_img;
    private KeyboardPatch keyboardPatch;

    /**
     * Empty string means no video; the publish check and the clearing code rely on this, so reset
     * it to empty rather than null.
     */
    private String videoPath;

    private ImageView post_photo_img,post_video_img;
    private List<UserModel> mUserList = new ArrayList<>();
    private List<TopicModel> mTopicList = new ArrayList<>();

    private Dialog mDiaLog;

    /**
     * Both must be granted before the video gallery opens.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Tag given to HttpCall and compared in onSuccess to recognise the publish response.
     */
    private String POST_PAIBA_TAG = "POST_PAIBA_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout setup happens here rather than in processLogic, which is left empty.
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.paiba_publish_layout);
        // Emoji drawables are registered with SmileUtils before the layout's emoji views and the
        // rich editor bind to them.
        initEmoji();
        // Gives the picker library its image loader; without it, picker thumbnails would not be
        // drawn.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                GlideManager.getInstance().setCommonPhoto(imageView, R.drawable.back, context, path, true);
            }
        });

        // Caps selection at 9, which matches the full-grid case in the item click handler.
        config = new ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(true)
                .btnBgColor(Color.parseColor("#002c75"))
                .btnTextColor(Color.parseColor("#DBC166"))
                .statusBarColor(Color.parseColor("#002c75"))
                .title("图片")
                .titleColor(Color.WHITE)
                .needCamera(true)
                .titleBgColor(Color.parseColor("#002c75"))
                .maxNum(9)
                .build();

        // 点击软件盘的时候需要将ScrollView向上顶，要不然会被弹出的软件盘挡住
        // 这里使用简单有效监控软件盘布局变化
        ((SoftKeyboardWatchLayout) findViewById(R.id.keyboard_layout)).addResizeListener(new SoftKeyboardWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int keyboardHeight) {
                // Shifts the input panel up by exactly the keyboard height, so a 300px keyboard
                // gives a translation of -300 and the panel stays visible.
                mLlInputPanel.setTranslationY(-keyboardHeight);

                // 键盘弹出时隐藏表情布局
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    emojiLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void OnSoftClose() {
                mLlInputPanel.setTranslationY(0);
                // Clears the touch position the keyboard patch recorded, so the next keyboard
                // opening starts from a neutral point.
                keyboardPatch.setTouchPosition(0,0);
            }
        });


        delectvideo_img = (ImageView)findViewById(R.id.delectvideo_img);
        delectvideo_img.setOnClickListener(this);
        video_img = (ImageView)findViewById(R.id.video_img);
        video_rel = (RelativeLayout)findViewById(R.id.video_rel);
        post_video_img = (ImageView)findViewById(R.id.post_video_img);
        post_video_img.setOnClickListener(this);
        mLlInputPanel = (ScrollView) findViewById(R.id.ll_input);
        emoji_img = (ImageView)findViewById(R.id.emoji_img);
        richEditText = (RichEditText)findViewById(R.id.emoji_edit_text);
        richEditText.setFocusable(true);
        richEditText.setFocusableInTouchMode(true);
        rootScroll = (ScrollView)findViewById(R.id.root_scroll);
        // Keeps the root scroll view adjusted while the keyboard is shown; the 100 is passed
        // through to KeyboardPatch as given.
        keyboardPatch = new KeyboardPatch(this,rootScroll,100);
        keyboardPatch.enable();
        photos = new ArrayList<>();
        // Starts with no video, so the publish check can call length() without a null test.
        videoPath = "";
        topBarView = (TopBarView)findViewById(R.id.top_view);
        post_photo_img = (ImageView)findViewById(R.id.post_photo_img);
        mGridView = (MyGrideView) findViewById(R.id.showgv);
        mGridView.setVisibility(View.GONE);
        post_photo_img.setOnClickListener(this);
        mAdapter = new PaiBaImageAdapter(photos, this);
        mGridView.setAdapter(mAdapter);
        emojiLayout = (EmojiLayout)findViewById(R.id.emojiLayout);
        emojiLayout.setEditTextSmile(richEditText);
        // The adapter may show one cell past the photos; the position tells a photo apart from
        // that trailing add cell.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.e("---->>",position+"---"+photos.size());

                if (photos.size()>0){
                    mGridView.setVisibility(View.VISIBLE);
                }else{
                    mGridView.setVisibility(View.GONE);
                }

                // With 9 photos every position is a photo, so each tap previews the tapped image
                // alone. For example, position 4 opens a locked viewer holding only photos.get(4).
                if(photos.size() == 9){
                    List<String> trans = new ArrayList<>();
                    trans.add(photos.get(position));
                    ISLookConfig iSLookConfig = new ISLookConfig.Builder()
                            .setLock(true)
                            .setStartNum(0)
                            .setPhotoPaths(trans)
                            .build();
                    ISNav.getInstance().toLookPhotoActivity(PublishActivity.this, iSLookConfig);
                }else {
                    if (position < photos.size()){
                        List<String> trans = new ArrayList<>();
                        trans.add(photos.get(position));
                        ISLookConfig iSLookConfig = new ISLookConfig.Builder()
                                .setLock(true)
                                .setStartNum(0)
                                .setPhotoPaths(trans)
                                .build();
                        ISNav.getInstance().toLookPhotoActivity(PublishActivity.this, iSLookConfig);
                    }else {
                        // A tap past the last photo reopens the picker with the same request code,
                        // so the result again replaces the whole list.
                        ISNav.getInstance().toListActivity(PublishActivity.this, config, 222);
                    }
                }
            }
        });
        mAdapter.setCallback(new PaiBaImageCallback() {
            @Override
            public void onDelete(String path) {
                // Removes the path from the picker's remembered selection as well, so reopening
                // the picker does not check it again.
                Constant.imageList.remove(path);
                photos.remove(path);
                mAdapter.notifyDataSetChanged();
            }
        });
        emoji_img.setOnClickListener(this);
        // Binds @-user and #topic colouring to the edit text, backed by the user and topic lists,
        // which start out empty.
        new RichEditBuilder()
                .setEditText(richEditText)
                .setColorAtUser("#FF00C0")
                .setColorTopic("#000000")
                .setUserModels(mUserList)
                .setTopicModels(mTopicList)
                .setEditTextAtUtilJumpListener(new OnEditTextUtilJumpListener() {
                    @Override
                    public void notifyAt() {

                    }
                    @Override
                    public void notifyTopic() {

                    }
                })
                .builder();


        // Called last because it uses topBarView, which must already be looked up.
        setListener();

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

        topBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 2 leaves without posting; action 3 publishes.
                if (action == 2){
                    finish();
                }else if (action == 3){
                    // Publishing needs at least one of: non-blank text, a photo, or a video. Text
                    // made only of spaces counts as empty.
                    if (richEditText.getText().toString().trim().isEmpty() && photos.size() == 0 && videoPath.length() == 0){
                        showShortToast("请输入你要发布的内容");
                        return;
                    }

                    showLoadDiaLog("发布中...");
                    // The response comes back asynchronously to onSuccess or onFail, which hide
                    // the dialog opened just above.
                    HttpCall.newInstance(PublishActivity.this,POST_PAIBA_TAG).postPaiBa("",richEditText.getText().toString(),photos,videoPath);

                }
            }
        });



    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.post_photo_img){

            // The emoji panel is closed first so it is not left open behind the picker.
            if (emojiLayout.getVisibility() == View.VISIBLE){
                emojiLayout.setVisibility(View.GONE);
            }

            // The picker's result arrives in onActivityResult under request code 222.
            ISNav.getInstance().toListActivity(this, config, 222);
        }else if (v.getId() == R.id.emoji_img){
            //隐藏键盘
            emojiLayout.hideKeyboard();

            if (emojiLayout.getVisibility() == View.VISIBLE) { // 当前显示-->设置不显示
                emojiLayout.setVisibility(View.GONE);
            } else { // 当前不显示-->设置显示
                emojiLayout.setVisibility(View.VISIBLE);
            }

        }else if(v.getId() == R.id.post_video_img){

            if (emojiLayout.getVisibility() == View.VISIBLE){
                emojiLayout.setVisibility(View.GONE);
            }

            // If permission is missing, the request is made and this click ends; the user must tap
            // again once it is granted.
            if (!getPermission()){
                return;
            }

            // Opens a video-only gallery with preview; the selection is delivered as an event to
            // onEvent below rather than through onActivityResult.
            RxGalleryFinal.with(PublishActivity.this) //上下文对象
                    .imageLoader(ImageLoaderType.GLIDE) //设置图片选择器框架
                    .video().videoPreview().subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                @Override
                protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                    List<MediaBean> beanList = imageMultipleResultEvent.getResult();
                    // An empty or null result keeps the earlier videoPath unchanged and only shows
                    // a toast.
                    if(beanList==null || beanList.size()==0){
                        showShortToast("视频异常请重新选择!");
                        return;
                    }
                    MediaBean mediaBean = beanList.get(0);
                    // Only the first selected item is used.
                    videoPath = mediaBean.getOriginalPath();

                    // A null path is turned back into empty so later checks that expect a string
                    // keep working.
                    if (videoPath==null){
                        videoPath = "";
                        video_rel.setVisibility(View.GONE);
                        showShortToast("视频异常请重新选择!");
                    }else{
                        //100M 100x1024x1024
                        if (new File(videoPath).length()>100*1024*1024){
                            showShortToast("视频大于100MB无法上传!");
                            videoPath = "";
                            return;
                        }
                        // The size limit is 100 × 1024 × 1024 = 104,857,600 bytes; a larger file
                        // is rejected before any thumbnail is made.
                        Bitmap imag = getVideoThumb(videoPath);
                        video_rel.setVisibility(View.VISIBLE);
                        video_img.setImageBitmap(imag);
                        // A video replaces any photos: the list is cleared and the grid hidden.
                        // Constant.imageList is not cleared here.
                        if (photos == null || photos.size() == 0){

                        }else {
                            photos.clear();
                            mAdapter.notifyDataSetChanged();
                            mGridView.setVisibility(View.GONE);
                        }
                    }
                }
            }).openGallery();

        }else if (v.getId() == R.id.delectvideo_img){
           // Only the path and the preview are reset; there is no file to delete.
           videoPath = "";
           video_rel.setVisibility(View.GONE);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking data for null guards against a cancelled or empty return from the picker.
        if (requestCode == 222 && resultCode == RESULT_OK && data != null){
            // The picker returns its full current selection under "result", so the list is
            // replaced, not appended. For example, 3 old photos plus a new selection of 5 leaves
            // 5.
            ArrayList<String> selectList = data.getStringArrayListExtra("result");
            photos.clear();
            photos.addAll(selectList);
            mAdapter.notifyDataSetChanged();

            // Photos replace any chosen video, mirroring the way a video clears photos.
            if (photos.size()>0){
                mGridView.setVisibility(View.VISIBLE);
            }else{
                mGridView.setVisibility(View.GONE);
            }

            //置为空
            if ((videoPath!=null && !videoPath.equals(""))){
                videoPath = "";
                video_rel.setVisibility(View.GONE);
            }
        }else if (requestCode == 302 && resultCode == RESULT_OK && data != null){
            // Path for request code 302; the video buttons shown here use the RxGalleryFinal path
            // instead.
            Uri uri = data.getData();
            videoPath =GetPathFromUri.getPath(this,uri);

            if (videoPath==null){
                Log.e("videoPath","yes");
            }else{
                //100M 100x1024x1024
                if (new File(videoPath).length()>100*1024*1024){
                    showShortToast("视频大于100MB无法上传!");
                    videoPath = "";
                    return;
                }
                // Same 100 MB limit and photo clearing as the gallery event path, so both ways of
                // choosing a video behave alike.
                Bitmap imag = getVideoThumb(videoPath);
                video_rel.setVisibility(View.VISIBLE);
                video_img.setImageBitmap(imag);
                if (photos == null || photos.size() == 0){

                }else {
                    photos.clear();
                    mAdapter.notifyDataSetChanged();
                    mGridView.setVisibility(View.GONE);
                }
            }
        }
    }

    //获取视频第一帧
    public Bitmap getVideoThumb(String path) {
        // Uses MediaMetadataRetriever.getFrameAtTime() with no time, which returns a frame the
        // platform picks. The retriever is released in finally even when setDataSource throws;
        // that exception still reaches the caller.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                // A failure to release is only logged, so it cannot hide the returned bitmap or an
                // earlier exception.
                Log.e("getVideoThumb", "release failed", e);
            }
        }
    }

    //发布帖子成功，返回
    @Override
    public void onSuccess(Object result, String method, String msg) {
        // Only the publish request is handled; other tags are ignored.
        if (method == POST_PAIBA_TAG){
            hidLoadDiaLog();

            //清空一下
            Constant.imageList.clear();

            // Clears the picker's remembered selection, so the next compose session starts with
            // nothing pre-checked, then closes the screen.
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String method, String msg) {
        // Runs for a failure of any request, hides the loading dialog and shows the exception
        // message.
        hidLoadDiaLog();
        showShortToast(e.getMessage());
    }

    private void initEmoji() {

        // The two lists run in parallel: index i pairs a drawable id with its text token.
        List<Integer> IntegerList = new ArrayList<Integer>();
        List<String> emojiStrings = new ArrayList<String>();

        // Covers 401 through 473, so 73 emoji are registered.
        for (int i = 401; i < 474; i++) {
            // getIdentifier returns 0 when no drawable of that name exists, and such a 0 would
            // still be added to the list.
            int name = getResources().getIdentifier("u" + i, "drawable", getPackageName());
            IntegerList.add(name);
            // Tokens take the form [u401]; this is the text form stored in the message for each
            // emoji.
            emojiStrings.add("[u" + i + "]");
        }
        // Registers the token patterns in SmileUtils' shared emoticon map, so the rich edit text
        // and the emoji layout turn tokens into images.
        SmileUtils.addPatternAll(SmileUtils.getEmoticons(), emojiStrings, IntegerList);
    }

    //获取权限
    private boolean getPermission() {
        // Both permissions in the array must be granted for this to return true.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        } else {
            // Request code 0x01 identifies this request; this method does not wait for the result.
            EasyPermissions.requestPermissions(this,
                    "需要获取您的相册、照相使用权限",
                    0x01,
                    permissions);
            return false;
        }
    }

}
