/*
 * Binds a list of PaiBaBean posts to list rows. Each row shows the author, time, rich-text
 * content, an image grid backed by PaiBaImageAdapter, an optional video player, praise and comment
 * counts, and a VIP badge. The adapter is also the HTTP callback for the praise and share-image
 * requests that row clicks start. onSuccess tells the replies apart by tag: it either flips the
 * matching post's praise state and redraws, or opens the share chooser. Video thumbnails are
 * grabbed on a worker thread and saved to files, with each path kept in mThumbMap by post ID;
 * later binds of that row decode the file through getLocalBitmap.
 */
package com.jalsatec.app.paiba.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.FileUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.GiftView;
import com.calnovik.baselib.view.MyGrideView;
import com.wngbo.www.common_postphoto.ISNav;
import com.wngbo.www.common_postphoto.config.ISLookConfig;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.PaiBaBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.paiba.view.ComRichTextView;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.wechat.WeChatManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaiBaAdapter extends BaseAdapter implements HttpCallBase.HttpCallResponse {

    private List<PaiBaBean> mList;
    private Context mContext;
    /**
     * Post IDs whose thumbnail grab has already been started. The list is only read and filled in
     * getView on the main thread, and entries are never removed, so each ID starts at most one
     * grab per adapter.
     */
    private List<Integer> mThumbing;
    /**
     * Maps a post ID to the path of its saved thumbnail file. It is synchronized because the
     * worker thread in getNetVideoBitmap writes to it while getView reads it on the main thread.
     */
    private Map<Integer, String> mThumbMap;

    /**
     * These tags are passed to HttpCall and come back in onSuccess, where they tell the praise
     * reply from the share-image reply.
     */
    private String PRIASE_TAG = "PRIASE_TAG";
    private String GET_SHARE_IMAGE_TAG = "GET_SHARE_IMAGE_TAG";

    public PaiBaAdapter(List<PaiBaBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        mThumbing = new ArrayList<Integer>();
        mThumbMap = Collections.synchronizedMap(new HashMap<Integer, String>());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PaiBaHolder holder;
        // On its first use a row inflates the layout and caches each child view in a PaiBaHolder
        // stored as the view's tag. Recycled rows reuse that holder instead of searching the
        // layout again.
        if (convertView == null) {
            holder = new PaiBaHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paiba_item_layout, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (ComRichTextView) convertView.findViewById(R.id.content);
            holder.image_grid = (MyGrideView) convertView.findViewById(R.id.image_grid);
            holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            holder.share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            holder.prize_layout = (LinearLayout) convertView.findViewById(R.id.prize_layout);
            holder.prize_count = (TextView) convertView.findViewById(R.id.prize_count);
            holder.video = (JzvdStd) convertView.findViewById(R.id.video);
            holder.prise_img = (ImageView) convertView.findViewById(R.id.prize_img);
            holder.vip_flag = (GiftView) convertView.findViewById(R.id.vip_flag);
            holder.vip_normal = (ImageView) convertView.findViewById(R.id.vip_normal);
            convertView.setTag(holder);
        } else {
            holder = (PaiBaHolder) convertView.getTag();
        }

        final PaiBaBean data = mList.get(position);
        // The grid is hidden both when the image list is null and when it is empty.
        if (data.getImages() == null || data.getImages().size() == 0) {
            holder.image_grid.setVisibility(View.GONE);
        } else {
            holder.image_grid.setVisibility(View.VISIBLE);
        }

        // This is a static field of JzvdStd, so it applies to every player and makes full-screen
        // playback go landscape.
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        holder.name.setText(data.getUserNickname());
        GlideManager.getInstance().setRoundPhoto(holder.avatar, R.drawable.avatar_holder, mContext, data.getAvatar(), 5);
        holder.time.setText(data.getTime());
        holder.content.initData(null, null, data.getContent());
        holder.prize_count.setText("" + data.getPraiseCount());
        holder.comment_count.setText("" + data.getCommentCount());
        // getContent() must not be null here, because isEmpty is called on it directly.
        if (data.getContent().isEmpty()) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
        }
        // A new image adapter is built on every bind, so a recycled row's grid always shows the
        // current post's images.
        PaiBaImageAdapter adapter = new PaiBaImageAdapter(data.getImages(), mContext);
        holder.image_grid.setAdapter(adapter);

        // With no video URL the player is hidden and reset, so a recycled row does not keep the
        // previous post's player state.
        if (data.getVideoUrl() == null || data.getVideoUrl().isEmpty()) {
            holder.video.setVisibility(View.GONE);
            holder.video.reset();
        } else {
            holder.video.setVisibility(View.VISIBLE);
            holder.video.setUp(data.getVideoUrl(), "");
            // The thumbnail is cleared before anything else, so a recycled row never shows another
            // post's frame.
            holder.video.thumbImageView.setImageBitmap(null);
            // When a cached path exists, the saved frame is decoded from disk. getLocalBitmap
            // returns null if the file is missing or cannot be decoded, and the thumbnail then
            // stays empty.
            if (mThumbMap.containsKey(data.getID())) {
                Bitmap bp = getLocalBitmap(mThumbMap.get(data.getID()));
                // The null and isRecycled checks cover three cases: no drawable, a drawable with
                // no bitmap, and a bitmap that has already been recycled.
                BitmapDrawable bd = (BitmapDrawable) holder.video.thumbImageView.getDrawable();
                if (bd != null) {
                    Bitmap b = bd.getBitmap();
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                if (bp != null) {
                    holder.video.thumbImageView.setImageBitmap(bp);
                }
            } else {
                // With no cached path, a background grab starts unless one was already started for
                // this ID. The thumbnail appears only on a later bind of this row, once mThumbMap
                // holds the path.
                if (!mThumbing.contains(data.getID())) {
                    getNetVideoBitmap(data.getVideoUrl(), holder, data.getID());
                    mThumbing.add(data.getID());
                }
            }
        }
        // An isPraise value of 1 shows the praised icon, and any other value shows the plain one.
        if (data.getIsPraise() == 1) {
            holder.prise_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prise_yes));
        } else {
            holder.prise_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prise_no));
        }
        // A non-VIP post hides both badges. Grade 1 shows the static vip image, and any other
        // grade plays the animated raw resource in GiftView. Both views are set on every branch
        // because rows are recycled.
        if (data.getIsVip() == 0) {
            holder.vip_flag.setVisibility(View.GONE);
            holder.vip_normal.setVisibility(View.GONE);
        } else {
            if (data.getVipGrade() == 1) {
                holder.vip_normal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip));
                holder.vip_flag.setVisibility(View.GONE);
                holder.vip_normal.setVisibility(View.VISIBLE);
            } else {
                holder.vip_flag.setMovieResource(R.raw.zuanshi);
                holder.vip_flag.setVisibility(View.VISIBLE);
                holder.vip_normal.setVisibility(View.GONE);
            }
        }

        holder.prize_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post ID is passed as a string, and onSuccess expects it back as msg so it
                // can find the post.
                HttpCall.newInstance(PaiBaAdapter.this, PRIASE_TAG, data.getID() + "").priasePost(1, data.getID());
            }
        });
        holder.share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a logged-in user with a nonzero ID. Otherwise the click opens
                // LoginActivity instead.
                if (DataUtils.getInstance().getUserInfo() != null && DataUtils.getInstance().getUserInfo().getID() != 0) {
                    HttpCall.newInstance(PaiBaAdapter.this, GET_SHARE_IMAGE_TAG).getShareImage();
                } else {
                    ActivityUtils.toActivity(mContext, LoginActivity.class);
                }

            }
        });
        holder.image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //图片浏览配置
                ISLookConfig config = new ISLookConfig.Builder()
                        .setLock(false)
                        .setStartNum(position)
                        .setPhotoPaths(data.getImages())
                        .build();
                ISNav.getInstance().toLookPhotoActivity(mContext, config);
            }
        });
        //防止子视图获得焦点
        holder.content.setEnabled(false);
        holder.content.setClickable(false);
        holder.index = position;

        return convertView;
    }

    @Override
    public void onSuccess(Object response, String tag, String msg) {
        // On a praise reply, msg must parse as an int. Matching posts are toggled on the client
        // side: for example, isPraise 1 with count 5 becomes 0 with count 4, and 0 with count 5
        // becomes 1 with count 6. The loop keeps scanning after a match and redraws once for each
        // match.
        if (tag == PRIASE_TAG) {
            for (PaiBaBean data : this.mList) {
                if (data.getID() == Integer.valueOf(msg)) {
                    if (data.getIsPraise() == 1) {
                        data.setPriase(0);
                        data.setPraiseCount(data.getPraiseCount() - 1);
                    } else {
                        data.setPriase(1);
                        data.setPraiseCount(data.getPraiseCount() + 1);
                    }
                    this.notifyDataSetChanged();
                }
            }
        } else if (tag == GET_SHARE_IMAGE_TAG) {
            // The user's choice of share way is not passed on, so every choice shares the same QR
            // code image.
            final GetShareImageBean bean = (GetShareImageBean) response;
            //弹出分享方式选择框
            WeChatManager.getInstance(mContext).setListener(new WeChatManager.onSelectWayListener() {
                @Override
                public void onSelectWay(int select) {
                    //触发点击分享
                    WeChatManager.getInstance(mContext).shareImage(bean.getQrCode());
                }
            }).showShareWay();
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {

    }

    /**
     * Holds the child views of one row and is stored as the row's tag.
     */
    class PaiBaHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        ComRichTextView content;
        MyGrideView image_grid;
        LinearLayout comment_layout;
        LinearLayout share_layout;
        TextView comment_count;
        LinearLayout prize_layout;
        TextView prize_count;
        JzvdStd video;
        ImageView prise_img;
        GiftView vip_flag;
        ImageView vip_normal;
        int index = 0;
    }

    /**
     * Runs on a new thread. It opens the network video with an empty header map and takes a frame
     * with getFrameAtTime. It then posts the frame and holder to mHandler as message 1, saves the
     * frame to a file, and records the file path under the post ID. Any exception or
     * OutOfMemoryError is printed and leaves no map entry. The retriever is released in every
     * case.
     */
    private void getNetVideoBitmap(final String videoUrl, final PaiBaHolder holder, final Integer id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    //根据Url获取网络资源
                    media.setDataSource(videoUrl, new HashMap<String, String>());
                    //获取视频帧画面的bitmap对象
                    Bitmap mBitmap = media.getFrameAtTime();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = holder;
                    Bundle data = new Bundle();
                    data.putParcelable("msg", mBitmap);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    // The file name is "ComTopV" followed by the ID, so post 42 is saved as
                    // "ComTopV42".
                    String url = FileUtils.saveBitmap(mBitmap, "ComTopV" + id);
                    mThumbMap.put(id, url);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that builds the adapter. Message 2
     * redraws the whole list, and returning false leaves the message to Handler's default
     * handling.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle b = msg.getData();
                Bitmap bitmap = b.getParcelable("msg");
                PaiBaHolder holder = (PaiBaHolder) msg.obj;
            } else if (msg.what == 2) {
                notifyDataSetChanged();
            }
            return false;
        }
    });

    /**
     * Decodes the file at the given path into a bitmap. It returns null when the file is missing,
     * when decoding runs out of memory, or when decodeStream cannot decode the data. The stream is
     * closed in the inner finally whether or not decoding succeeds.
     */
    public static Bitmap getLocalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
