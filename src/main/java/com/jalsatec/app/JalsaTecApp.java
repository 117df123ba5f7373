/*
 * Sets up the application process and reacts to messages from two push channels. onCreate turns on
 * routing, configures the HTTP layer, loads local data and registers the device with Alibaba cloud
 * push, storing its device ID. It then hooks this object in as the callback for both push managers
 * and initializes the Meiqia chat SDK. A login-conflict push from either channel opens a dialog
 * that clears stored user info and broadcasts a logout event. An auction-success push sends an
 * auction-result request, and the reply, arriving in onSuccess, may show the win view.
 */
package com.jalsatec.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.calnovik.baselib.BaseClass.application.BaseApplication;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.alipush.AliPushManager;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.HttpConfig;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.jpush.JPushManager;
import com.jalsatec.app.busevent.LoginEvent;
import com.jalsatec.app.http.bean.AuctionResultBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.views.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class JalsaTecApp extends BaseApplication implements JPushManager.JPushHandler,AliPushManager.AliPushCallback,HttpCallBase.HttpCallResponse {

    /**
     * Tag given with the auction-result request; onSuccess compares against it to recognize that
     * reply.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)

    private String GET_AUCH_RESULT_TAG="GET_AUCH_RESULT_TAG";

    @Override
    public void onCreate() {
        super.onCreate();
        if(AppUtils.isAppDebug())  { // 这两行必须写在init之前，否则这些配置在init过程中将无效
            ARouter.openDebug();
            ARouter.openLog();
        }
        ARouter.init(this); // 尽可能早，推荐在Application中初始化

        Map<String,String> map=new HashMap<>();
        // Configures the HTTP layer before DataUtils and push setup run, with request logging and
        // a custom Gson turned on.
        new HttpConfig.HttpConfigBuilder()
                .setmBaseUrl("https://api.auction.example/")
                .setmIsUseLog(true)
                .setUseCustGson(true)
                .build();
        DataUtils.init();
        initCloudChannel();

          // This object's handlePush and onReceiveMsg implement the two managers' callback
          // interfaces, so both channels deliver their messages here.
          AliPushManager.getInstance().setCallBack(this);
          JPushManager.getInstance().setHandler(this);
          // The chat SDK result is only logged; a failure does not stop startup.
          MQConfig.init(this, DataUtils.MEIQIA_KEY, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                Log.i("App","success");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i("App","fail");
            }
        });
    }

    /**
     * Registers the device with the cloud push service. On success the service's device ID is
     * saved under ALI_PUSHID; on failure nothing is stored.
     */
    private void initCloudChannel() {
        PushServiceFactory.init(this);
        final  CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {

                DataUtils.getInstance().setMapValue("ALI_PUSHID",pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }



    @Override
    public void handlePush(Context context, Intent intent) {
          // Registration broadcasts carry the JPush registration ID, saved under JG_ID. Actions
          // other than registration and message-received are ignored.
          if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId =intent.getExtras().getString("cn.jpush.android.REGISTRATION_ID");
             DataUtils.getInstance().setMapValue("JG_ID",regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String msg=intent.getExtras().getString("cn.jpush.android.MESSAGE");
            String contentType=intent.getExtras().getString("cn.jpush.android.CONTENT_TYPE");
            // Only content type "1" is acted on; it is treated as an account problem, and the
            // message text becomes the dialog body.
            if("1".equals(contentType)){

                // Both buttons clear the user info and post LOGIN_OUT; only the second one
                // ("重新登录") also opens the login screen.
                StyledDialog.buildIosAlert("账号异常",msg, new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        DataUtils.getInstance().clearUserInfo();
                        RxBus.getIntance().post(new LoginEvent(LoginEvent.LOGIN_OUT));
                    }
                    @Override
                    public void onSecond() {
                        DataUtils.getInstance().clearUserInfo();
                        RxBus.getIntance().post(new LoginEvent(LoginEvent.LOGIN_OUT));

                        // NEW_TASK is passed because this context comes from the push receiver and
                        // need not be an Activity.
                        ActivityUtils.toActivity(context, LoginActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK);

                    }
                }).setBtnText("取消","重新登录")
                        .setBtnColor(R.color.text_gray,R.color.text_black,R.color.text_black) .show();
            }
        }
    }

    @Override
    public void onReceiveMsg(final Context context, CPushMessage cPushMessage) {
        String title = cPushMessage.getTitle();
        String content = cPushMessage.getContent();
        String messageId = cPushMessage.getMessageId();

        // The content field selects the action and the title field carries its data: the dialog
        // text for a login conflict, or the numeric auction ID for an auction success.
        if(content.equals("LOGIN_CONFLICTED")){

            StyledDialog.buildIosAlert("账号登录异常", title, new MyDialogListener() {
                @Override
                public void onFirst() {
                    DataUtils.getInstance().clearUserInfo();
                    RxBus.getIntance().post(new LoginEvent(LoginEvent.LOGIN_OUT));
                }
                @Override
                public void onSecond() {
                    DataUtils.getInstance().clearUserInfo();
                    RxBus.getIntance().post(new LoginEvent(LoginEvent.LOGIN_OUT));

                    ActivityUtils.toActivity(context, LoginActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK);

                }
            }).setBtnText("取消","重新登录")
                    .setBtnColor(R.color.text_gray,R.color.text_black,R.color.text_black) .show();

        }else if(content.equals("JINGPAI_SUCCESS")){
                // The title must parse as an integer, e.g. "42" requests result 42; otherwise
                // Integer.valueOf throws. The reply comes back through onSuccess with
                // GET_AUCH_RESULT_TAG.
                HttpCall.newInstance(this,GET_AUCH_RESULT_TAG).getAuctionResult(Integer.valueOf(title));
        }



    }


    @Override
    public void onSuccess(Object result, String tag, String msg) {
        // The win view appears only when isWin and payStates both equal 1; e.g. isWin 1 with
        // payStates 0 shows nothing. It is shown on the application context because no Activity is
        // at hand here.
        if (tag.equals(GET_AUCH_RESULT_TAG)){
            AuctionResultBean auctionResultBean=(AuctionResultBean)result;
            if(auctionResultBean.getIsWin()==1){
                if(auctionResultBean.getPayStates()==1)
                    ViewUtils.showAuchWinView(AppUtils.getContext(),auctionResultBean,true);
            }
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {

    }

}
