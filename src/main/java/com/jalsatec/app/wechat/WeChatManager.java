/*
 * Wraps the WeChat Open SDK for login and sharing. init creates and registers an IWXAPI for the
 * given context, and the other methods then send requests through it: OAuth authorization, sharing
 * a web link, or sharing an image downloaded from a URL. getInstance keeps one shared instance but
 * re-runs init for each context it receives, so the latest context and API object replace the
 * earlier ones while the chosen share way and the listener persist. showShareWay stores the user's
 * choice of chat or Moments in mShareWay for shareImage and reports it to the listener, whereas
 * shareURL takes its target as a parameter. Incoming SDK requests and responses reach onReq and
 * onResp.
 */
package com.jalsatec.app.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalsatec.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WeChatManager implements IWXAPIEventHandler {
    public static final int SHARE_URL = 1;
    /**
     * shareURL treats every value other than SHARE_TO_WX as Moments, so passing 0 or 3 shares to
     * the timeline just like SHARE_TO_CIRCLE.
     */
    public static final int SHARE_TO_WX = 1;
    public static final int SHARE_TO_CIRCLE = 2;
    private Context mContext;
    private IWXAPI msgApi;
    private static String APP_ID = "YOUR_WECHAT_APP_ID";
    private static WeChatManager mInstance;
    /**
     * Defaults to chat until a tap in showShareWay changes it. shareImage reads it, and shareURL
     * does not.
     */
    private int mShareWay = SHARE_TO_WX;
    private onSelectWayListener mListener;


    /**
     * The constructor is public, so an instance created directly is separate from the one
     * getInstance returns.
     */
    public WeChatManager(Context context) {
        init(context);
    }

    public WeChatManager setListener(onSelectWayListener listener) {
        this.mListener = listener;
        return this;
    }

    public static WeChatManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WeChatManager(context);
        } else {
            // Re-initialising replaces mContext and msgApi with ones built for the new context,
            // and keeps mShareWay and mListener.
            mInstance.init(context);
        }
        return mInstance;
    }

    private void init(Context context) {
        this.mContext = context;
        msgApi = WXAPIFactory.createWXAPI(context, APP_ID);
        msgApi.registerApp(APP_ID);
        // Precondition: context must be an Activity, or this cast throws ClassCastException. The
        // activity's launch intent is handed to the SDK with this object as the event handler.
        msgApi.handleIntent(((Activity) context).getIntent(), this);
    }

    public void SendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // In OAuth the state value is echoed back with the reply, which lets the reply be matched
        // to this request.
        req.state = "wechat_auth";
        msgApi.sendReq(req);
    }

    /**
     分享URL地址
     @param url  分享链接
     @param type SHARE_TO_WX  分享到微信
     SHARE_TO_CIRCLE  分享到朋友圈
     */
    public void shareURL(String url, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "在线学习更方便、更有效、性价比更高! ";
        msg.description = "在线学习更方便、更有效、性价比更高!";
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        // The last argument is 64 * 1024, which is 65536, the same value shareImage passes for its
        // thumbnail.
        msg.thumbData = Util.bmpToByteArray(thumb, true, Bitmap.Config.RGB_565, 64 * 1024);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        if (type == SHARE_TO_WX) {
            req.scene = SendMessageToWX.Req.WXSceneSession; // 表示发送给朋友
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;  // 表示发送朋友圈
        }
        msgApi.sendReq(req);
    }

    /**
     分享图片 (网络)
     @param url 图片链接
     */
    public void shareImage(String url) {
        try {
            // Android forbids network access on the main thread, so the download and the send both
            // run on this new thread.
            new Thread(() -> {
                WXImageObject imageObject = new WXImageObject();
                int THUMB_SIZE = 96;
                WXMediaMessage mediaMessage = new WXMediaMessage();
                mediaMessage.mediaObject = imageObject;
                Bitmap bitmap = null;
                try {
                    URL imageUrl = new URL(url);
                    // try-with-resources closes the stream even when decoding throws.
                    try (InputStream in = imageUrl.openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 图片下载或解码失败时不分享
                if (bitmap == null) {
                    return;
                }

                imageObject.imageData = Util.bmpToByteArray(bitmap, false, Bitmap.Config.ARGB_8888, 0);
                // Scaling to 96x96 ignores the aspect ratio, so an 800x600 image is squeezed into
                // a square thumbnail.
                Bitmap thumbBmp =
                        Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                // The original is recycled only after both the full image data and the thumbnail
                // have been made from it.
                bitmap.recycle();
                mediaMessage.thumbData = Util.bmpToByteArray(thumbBmp, true, Bitmap.Config.RGB_565, 65536);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img";
                req.message = mediaMessage;
                // mShareWay is read when the thread runs, so the share goes to the way most
                // recently picked in showShareWay, or to chat by default.
                if (mShareWay == SHARE_TO_WX) {
                    req.scene = SendMessageToWX.Req.WXSceneSession; // 表示发送给朋友
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;  // 表示发送朋友圈
                }
                msgApi.sendReq(req);
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     选择分享方式
     */
    public void showShareWay() {
        // The sheet uses mContext, which is the context from the most recent init.
        BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_way_layout, null);
        dialog.setContentView(view);
        ImageView wechat = view.findViewById(R.id.wechat);
        ImageView circle = view.findViewById(R.id.circle);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap records the way and notifies the listener. Neither click handler dismisses
                // the sheet.
                mShareWay = SHARE_TO_WX;
                if (mListener != null) {
                    mListener.onSelectWay(mShareWay);
                }
            }
        });
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareWay = SHARE_TO_CIRCLE;
                if (mListener != null) {
                    mListener.onSelectWay(mShareWay);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    /**
     选择分享方式回调
     */
    public interface onSelectWayListener {
        /**
         * Receives SHARE_TO_WX or SHARE_TO_CIRCLE, depending on which icon was tapped.
         */
        public void onSelectWay(int way);
    }
}
