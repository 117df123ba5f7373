/*
 * Keeps app-wide state in one shared instance: the saved login mobile and password, the user
 * profile, a string map held only in memory and a list of selected shop-bag ids. The login and
 * profile are read from shared preferences when the instance is built and written back on each
 * save, the profile as Gson JSON. init must run before getInstance, which otherwise returns null.
 */
package com.jalsatec.app.utils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.Utils.SharedPrefsUtils;
import com.calnovik.baselib.http.HttpManager;
import com.jalsatec.app.http.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtils {

    public static String WX_APPID = "YOUR_WX_APPID";
    public static String WX_SECRET = "YOUR_WX_SECRET";
    public static String MEIQIA_KEY = "YOUR_MEIQIA_KEY";
    public static String MEIQIA_SECRET = "YOUR_MEIQIA_SECRET";

    private String LOGIN_INFO = "LOGIN_INFO";
    private String LOGIN_INFO_MOBILE = "LOGIN_INFO_MOBILE";
    private String LOGIN_INFO_PASS = "LOGIN_INFO_PASS";
    private String USER_INFO = "USER_INFO";

    /**
     * Never null after construction; clearing login data reloads it with empty fields.
     */
    private LoginInfo mLoginInfo;
    private UserBean  mUserInfo;

    private Map<String, String>     mDataMap;
    private List<Integer>           mShopBagSelect;

    private static DataUtils mInstance;

    public DataUtils() {
        initLoginInfo();
        initUserInfo();
        mShopBagSelect = new ArrayList<>();
        mDataMap = new HashMap<>();
    }

    /**
     * Creates the instance only once; later calls keep the first one and its loaded state.
     */
    public static void init() {
        if ( mInstance == null ) {
            mInstance = new DataUtils();
        }
    }

    public static DataUtils getInstance() {
        return mInstance;
    }

    public void saveLoginInfo(String mobile, String pass) {
        if (mLoginInfo != null) {
            mLoginInfo.mMobile = mobile;
            mLoginInfo.mPass = pass;
        }
        setLoginInfo(mobile, pass);
    }

    public void clearLoginInfo() {
        SharedPrefsUtils.clearName(LOGIN_INFO);
        // Reloading after the clear leaves mobile and password as empty strings instead of stale
        // values.
        initLoginInfo();
    }

    public String getLoginMobile() {
        return mLoginInfo.mMobile;
    }

    public String getLoginPass() {
        return mLoginInfo.mPass;
    }

    public void saveUserInfo(UserBean user) {
        mUserInfo = user;
        setUserInfo();
    }

    public UserBean getUserInfo() {
        return mUserInfo;
    }

    public void clearUserInfo() {
        // An empty UserBean, not null, so getUserInfo callers still get an object after logout;
        // request headers are cleared too.
        mUserInfo = new UserBean();
        SharedPrefsUtils.clearName(USER_INFO);
        HttpManager.newInstance().clearHeader();
    }

    private void initLoginInfo() {
        String mobile = SharedPrefsUtils.getValue(LOGIN_INFO, LOGIN_INFO_MOBILE, "");
        String pass = SharedPrefsUtils.getValue(LOGIN_INFO, LOGIN_INFO_PASS, "");
        mLoginInfo = new LoginInfo();
        mLoginInfo.mMobile = mobile;
        mLoginInfo.mPass = pass;
    }

    private void setLoginInfo(String mobile, String pass) {
        SharedPrefsUtils.putValue(LOGIN_INFO, LOGIN_INFO_MOBILE, mobile);
        SharedPrefsUtils.putValue(LOGIN_INFO, LOGIN_INFO_PASS, pass);
    }

    private void initUserInfo(){
        String userInfo = SharedPrefsUtils.getValue(USER_INFO, USER_INFO, "");
        Gson gson = new Gson();
        // No stored JSON yields a fresh empty UserBean, so mUserInfo is non-null after start.
        if (!userInfo.isEmpty()) {
            mUserInfo = gson.fromJson(userInfo, UserBean.class);
        } else {
            mUserInfo = new UserBean();
        }
    }

    private void setUserInfo() {
        // Saving null removes the stored profile instead of writing JSON for it.
        if(mUserInfo == null){
            SharedPrefsUtils.clearName(USER_INFO);
        } else {
            Gson gson = new Gson();
            String info = gson.toJson(mUserInfo);
            SharedPrefsUtils.putValue(USER_INFO, USER_INFO, info);
        }
    }

    public void saveSharedValue(String group, String key, String value) {
        SharedPrefsUtils.putValue(group, key, value);
    }

    public String getSharedValue(String group, String key) {
        return SharedPrefsUtils.getValue(group, key, "");
    }


    public void setMapValue(String key, String value) {
        removeMapValue(key);
        mDataMap.put(key, value);
    }

    public String getMapValue(String key) {
        // Missing keys give an empty string, never null, which getJGID and getAliPushID rely on
        // through isEmpty.
        if ( mDataMap.containsKey(key) ) {
            return mDataMap.get(key);
        }
        return "";
    }

    public void removeMapValue(String key) {
        mDataMap.remove(key);
    }

    public String getJGID() {
        String jgPushId = getMapValue("JG_ID");
        if ( jgPushId.isEmpty() ) {
            // A stored JG_ID takes priority; otherwise the id is requested from JPush on each call
            // and is not cached in the map.
            jgPushId = JPushInterface.getRegistrationID(AppUtils.getContext());
        }
        return jgPushId;
    }

    public String getAliPushID() {
        String aliPushId = getMapValue("ALI_PUSHID");
        if ( aliPushId.isEmpty() ) {
            aliPushId = PushServiceFactory.getCloudPushService().getDeviceId();
        }
        return aliPushId;
    }

    public void addShopBagSelect( Integer value ) {
        // Duplicates are ignored, so each id appears at most once.
        if ( !mShopBagSelect.contains(value) ) {
            mShopBagSelect.add(value);
        }
    }

    public void removeShopBagSelect( Integer value ) {
        // The Integer argument selects remove(Object), so this removes the value, not the item at
        // that index.
        mShopBagSelect.remove(value);
    }

    public void clearShopBagSelect() {
        mShopBagSelect.clear();
    }

    public boolean isShopBagSelect( Integer value ) {
        return mShopBagSelect.contains(value);
    }

    public List<Integer> getShopSelect(){
        // Returns the live list; changes made by the caller change the stored selection.
        return mShopBagSelect;
    }

}
