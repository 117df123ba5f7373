/*
 * Wraps backend endpoints of MainApi in methods that send the request through
 * HttpManager.commonRequest and return the outcome to one HttpCallResponse, together with the
 * strings mTag and mData. An instance is registered with HttpCallManager before use in one of two
 * ways: the three-argument constructor, or build(), the setters and then prepare(). Both paths
 * first update the zywxtoken header from the stored user's remember token. onSuccessData and
 * onFailData pass the result to the callback, call removeRequest and then set the callback to
 * null, so each instance reports at most one result. postPaiBa and paibaCommentReply first
 * compress local images with Luban on an io thread, then return to the main thread to build the
 * multipart parts and send.
 */
package com.jalsatec.app.http.call;

import android.support.annotation.NonNull;
import android.util.Log;

import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.HttpCallManager;
import com.calnovik.baselib.http.HttpManager;
import com.calnovik.baselib.http.exception.ApiException;
import com.jalsatec.app.http.api.MainApi;
import com.jalsatec.app.utils.DataUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

/**
 * The callback, tag, data and repeat flag are the mResponseCall, mTag, mData and mRepeat fields
 * that HttpCallBase declares. Each instance delivers a single result, because both result handlers
 * set mResponseCall to null after they run.
 */
public class HttpCall extends HttpCallBase {

    /**
     * Tag and data default to empty strings, so the callback receives "" for both; registration
     * happens inside the constructor.
     */
    public static HttpCall newInstance(HttpCallResponse response) {
        return new HttpCall(response, "", "");
    }

    /**
     * The tag given here is also the key onSuccessData passes to hasRequestForTarget, so two calls
     * on one callback can be told apart by their tags.
     */
    public static HttpCall newInstance(HttpCallBase.HttpCallResponse response, String tag) {
        return new HttpCall(response, tag, "");
    }

    public static HttpCall newInstance(HttpCallBase.HttpCallResponse response, String tag, String data) {
        return new HttpCall(response, tag, data);
    }

    /**
     * Registers straight away and passes true in the position where prepare() passes mRepeat;
     * mRepeat itself is not assigned here. The three fields are set before registering, so
     * HttpCallManager receives a fully set-up call.
     */
    public HttpCall(HttpCallResponse mResponseCall, String mTag, String mData) {
        this.mTag = mTag;
        this.mResponseCall = mResponseCall;
        this.mData = mData;

        // The header is touched only when user info exists. A non-empty token is sent under
        // zywxtoken with a zywx prefix, so token abc gives zywxabc. An empty token clears the
        // headers, and with no user info the headers are left as they were.
        if (DataUtils.getInstance().getUserInfo() != null) {
            String token = DataUtils.getInstance().getUserInfo().getRememberToken();
            if (!token.isEmpty()) {
                HttpManager.newInstance().addHeader("zywxtoken", "zywx" + token);
            } else {
                HttpManager.newInstance().clearHeader();
            }
        }
        // Registration has to happen before any request method runs, because onSuccessData only
        // forwards a result while HttpCallManager still holds a registration for this callback and
        // tag.
        HttpCallManager.getInstance().insertRequest(mResponseCall, this, true);
    }

    /**
     * Leaves every field at its default. Without setResponseCall followed by prepare(), nothing is
     * registered, and both result handlers stop early because the callback is null.
     */
    protected HttpCall() {
    }

    /**
     * Entry to the builder path: chain setTag, setData, setResponseCall and setRepeat, then
     * prepare(), then exactly one request method.
     */
    public static HttpCall build() {
        return new HttpCall();
    }

    public HttpCall setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public HttpCall setData(String data) {
        this.mData = data;
        return this;
    }

    /**
     * Must be called before prepare(), because prepare() registers whichever callback is set at
     * that moment.
     */
    public HttpCall setResponseCall(HttpCallResponse response) {
        mResponseCall = response;
        return this;
    }

    /**
     * Read twice: by prepare() when registering and by onSuccessData when unregistering. Setting
     * it after prepare() leaves those two uses with different values.
     */
    public HttpCall setRepeat(boolean repeat) {
        mRepeat = repeat;
        return this;
    }

    /**
     * Repeats the constructor's header update, because the builder path never runs that
     * constructor. Calling it more than once inserts the same call into HttpCallManager again.
     */
    public HttpCall prepare() {
        if (DataUtils.getInstance().getUserInfo() != null) {
            String token = DataUtils.getInstance().getUserInfo().getRememberToken();
            if (!token.isEmpty()) {
                HttpManager.newInstance().addHeader("zywxtoken", "zywx" + token);
            } else {
                HttpManager.newInstance().clearHeader();
            }
        }
        HttpCallManager.getInstance().insertRequest(mResponseCall, this, mRepeat);
        return this;
    }

    /**
     * A result is forwarded only while HttpCallManager still holds a registration for this
     * callback and mTag, so a callback whose request was removed in the meantime receives nothing.
     * The call is unregistered whether or not the result was delivered.
     */
    @Override
    public void onSuccessData(Object data) {
        try {
            // isValidResponseCall belongs to HttpCallBase and is checked before the null check on
            // the callback.
            if (!isValidResponseCall()) return;

            if (null == mResponseCall) return;
            if (HttpCallManager.getInstance().hasRequestForTarget(mResponseCall, mTag)) {
                mResponseCall.onSuccess(data, mTag, mData);
            }

            // The last argument to removeRequest is the inverse of mRepeat: a repeating call is
            // removed with false and a one-shot call with true.
            if (mRepeat) {
                HttpCallManager.getInstance().removeRequest(mResponseCall, this, false);
            } else {
                HttpCallManager.getInstance().removeRequest(mResponseCall, this, true);
            }
        } catch (NullPointerException e) {
            Log.e("Error", e.toString());
        }
        // Once the callback is null, any later onSuccessData or onFailData on this instance
        // returns at the null check without reaching HttpCallManager.
        mResponseCall = null;
    }

    /**
     * Unlike onSuccessData, this passes the failure to the callback without checking for a
     * registration, and it always unregisters with true whatever mRepeat holds. A
     * NullPointerException inside the try is dropped without logging.
     */
    @Override
    public void onFailData(ApiException e) {
        try {
            if (!isValidResponseCall()) return;

            if (null == mResponseCall) return;
            mResponseCall.onFail(e, mTag, mData);
            HttpCallManager.getInstance().removeRequest(mResponseCall, this, true);
        } catch (NullPointerException e1) {
        }
        mResponseCall = null;
    }

    /**
     * Every request method follows one pattern: build the MainApi call and pass it to
     * HttpManager.commonRequest together with ObjectData, ListData, PaginateData or PaginateResult
     * from HttpCallBase. The second argument is chosen per endpoint, so keep it when changing a
     * method.
     */
    public void getBanner(int type) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getBanner(type), ObjectData());
    }

    /**
     * Password login uses type 0, sends an empty string for the code and a fixed 2 as the last
     * argument.
     */
    public void loginMobile(String mobile, String password, String clientId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class)
                .loginMobile(mobile, password, 0, "", clientId, 2), ObjectData());
    }

    /**
     * Code login uses the same MainApi method as password login: type 1, an empty password, and
     * the SMS code in the code position.
     */
    public void loginSms(String mobile, String code, String clientId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class)
                .loginMobile(mobile, "", 1, code, clientId, 2), ObjectData());
    }

    public void registerMobile(String mobile, String code, String password, String referrer) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).registerMobile(mobile,
                code, password, referrer), ObjectData());
    }

    public void getSms(String mobile, String type) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getSms(mobile, type), ObjectData());
    }

    /**
     * MainApi takes address before province, city and quyu, which is not this method's parameter
     * order. A change to either signature has to keep this mapping correct.
     */
    public void addAddress(String username, String mobile, String province, String city, String quyu, String address) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).addAddress(username, mobile, address, province, city, quyu), ObjectData());
    }

    public void deleteAddress(int addressId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).deleteAddress(addressId), ObjectData());
    }

    public void setDefaultAddress(int addressId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).setDefaultAddress(addressId), ObjectData());
    }

    public void addressList() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).addressList(), ObjectData());
    }

    public void getAddressInfo(int addressId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getAddressInfo(addressId), ObjectData());
    }

    public void updateAddress(int addressId, String username, String mobile, String province, String city, String quyu, String address) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).updateAddress(addressId, username, mobile, address, province, city, quyu), ObjectData());
    }

    public void wxpayConfig(String order_no, int order_type, int train_number) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).wxpayConfig(order_no, order_type, train_number), ObjectData());
    }

    public void alipayConfig(String order_no, int order_type) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).alipayConfig(order_no, order_type), ObjectData());
    }

    /**
     * The RequestBody values in the map are sent exactly as the caller built them; unlike
     * postPaiBa, no compression happens here.
     */
    public void postImage(Map<String, RequestBody> map) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).postImage(map), ObjectData());
    }

    public void feedback(Map<String, String> map) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).setFeedBack(map), ObjectData());
    }

    public void getHomeRecommend(int page, int latitude, int longitude) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getHomeRecommend(page, latitude, longitude), ObjectData());
    }

    public void getVideoList(int page) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getVideoList(page), ObjectData());
    }

    public void getShopClassify() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getShopClassify(), ListData());
    }

    public void getShopList(int shopId, int page, int sort, String lat, String lng) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class)
                .getShopList(shopId, page, sort, lat, lng), PaginateData());
    }

    public void getUserInfo() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getUserInfo(), ObjectData());
    }

    /**
     * Like postImage, the multipart map goes to MainApi unchanged, so the caller builds every
     * RequestBody.
     */
    public void updateUserInfo(Map<String, RequestBody> map) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).updateUserInfo(map), ObjectData());
    }

    public void updateMobile(String mobile, String code) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).updateMobile(mobile, code), ObjectData());
    }

    public void updatePassword(String new_password, String password_confirmation) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).updatePassword(new_password, password_confirmation), ObjectData());
    }

    public void updatePayPass(String phone, String new_password, String password_confirmation, String phone_code) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).updatePayPass(phone, new_password, password_confirmation, phone_code), ObjectData());
    }

    /**
     * The second argument is always 1; only the page varies.
     */
    public void getMessageList(int page) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getMessageList(page, 1), PaginateData());
    }

    public void deleteMessage(int messageId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).deleteMessage(messageId), ObjectData());
    }

    public void getMessageInfo(int messageId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getMessageInfo(messageId), ObjectData());
    }

    /**
     * Uses PaginateResult rather than PaginateData, as getNextUser and getErDaiUser also do.
     */
    public void getShopComment(int shopId, int page) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getShopComment(shopId, page), PaginateResult());
    }

    public void getShopDetails(int shopId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getShopDetails(shopId), ObjectData());
    }

    public void addCollection(int shop_id, int shop_type) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).addCollection(shop_id, shop_type), ObjectData());
    }

    public void cancelCollection(int shop_id, int shop_type) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).cancelCollection(shop_id, shop_type), ObjectData());
    }

    public void allCollection() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).allCollection(), ObjectData());
    }

    public void buyShop(int shop_id, int receiving_address, int total_price, int express_address, int money_type, int needs) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).buyShop(shop_id,
                receiving_address, total_price, express_address, money_type, needs), ObjectData());
    }

    public void cancelOrder(int order_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).cancelOrder(order_id), ObjectData());
    }

    public void orderDetails(int order_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).orderDetails(order_id), ObjectData());
    }

    public void payedDetails(int order_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).payedDetails(order_id), ObjectData());
    }

    public void getPaiMaiHistory(int page, String status) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getPaiMaiHistory(page, status), PaginateData());
    }

    public void paidianPay(String order_no, String paid_type, int shop_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).paidianPay(order_no, paid_type, shop_id), ObjectData());
    }

    public void orderList(int type, int page, int order_type, int order_by) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).orderList(type, page, order_type, order_by), PaginateData());
    }

    public void getChargeShop() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getChargeShop(), ListData());
    }

    public void chargePaiDian(int shop_id, int num, int order_type) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).chargePaiDian(shop_id, num, 2), ObjectData());
    }

    public void exchangeEnergy(int num) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).exchangeEnergy(num), ObjectData());
    }

    public void exchangePaiDian(int energy) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).exchangePaiDian(energy), ObjectData());
    }

    public void auchShop(int shop_id, Double price) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).auchShop(shop_id, price), ObjectData());
    }

    /**
     * by_type is always sent, and user_type only when it is 1 or less. So user_type 2 with type 3
     * sends just by_type="3", while user_type 0 also adds user_type="0".
     */
    public void rankList(int user_type, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("by_type", "" + type);
        if (user_type <= 1) {
            map.put("user_type", "" + user_type);
        }
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).rankList(map), ObjectData());
    }

    public void rankTop10() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).rankTop10(), ObjectData());
    }

    public void getEnsureConfig() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getEnsureConfig(), ObjectData());
    }

    public void getMyAuchHistory(int page, int type) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getMyAuchHistory(page, type), PaginateData());
    }

    public void getPaiDianHistory(int page, String type, String status) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getPaiDianHistory(page, type, status), PaginateData());
    }

    public void getCustomList() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getCustomList(), ObjectData());
    }

    public void getLotteryPrize() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getLotteryPrize(), ListData());
    }

    public void getPrizePool() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getPrizePool(), ObjectData());
    }

    public void lottery() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).lottery(), ObjectData());
    }

    public void lotteryHistory(int page) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getLotteryHistory(page), PaginateData());
    }

    public void confirmOrder(int order_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).confirmOrder(order_id), ObjectData());
    }

    public void deleteOrder(int order_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).deleteOrder(order_id), ObjectData());
    }

    public void commentOrder(int order_id, int mall_sku_id, int grade, String content, String url) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).commentOrder(order_id, mall_sku_id, grade, content, url), ObjectData());
    }

    public void getShareImage() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getShareImage(), ObjectData());
    }

    public void getPassword(String mobile, String phone_code, String phone_code_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getPassword(mobile, phone_code, phone_code_id), ObjectData());
    }

    /**
     * Both leading arguments are always 0; only type changes.
     */
    public void getPaiBaList(int type) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getPaiBaList(0, 0, type), ListData());
    }

    /**
     * Images are compressed before posting, while the title, text and video path are sent
     * unchanged. Results and errors arrive on the main thread.
     */
    public void postPaiBa(final String title, final String info, List<String> imgUrl, final String videoUrl) {

        final List<MultipartBody.Part> multipartBodyPartList = new ArrayList<>();

        // A null or empty image list skips compression and posts at once with an empty list of
        // image parts.
        if (imgUrl == null || imgUrl.size() == 0) {
            toPostPaiBa(title, info, videoUrl, multipartBodyPartList);
        } else {

            // Compress the images off the main thread, then post with them attached
            Flowable.just(imgUrl)
                    .observeOn(Schedulers.io())
                    .map(new Function<List<String>, List<File>>() {
                        @Override
                        public List<File> apply(@NonNull List<String> list) throws Exception {
                            // Runs on an io thread because of the observeOn(Schedulers.io())
                            // before the map. Flowable.just emits the whole path list as a single
                            // item, so one Luban call compresses every image.
                            return Luban.with(AppUtils.getContext()).load(list).get();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(List<File> files) throws Exception {
                            // Back on the main thread, the compressed files become img[] parts
                            // added to the list created above, then the post is sent with them.
                            multipartBodyPartList.addAll(filesToMultipartBodyParts(files));
                            toPostPaiBa(title, info, videoUrl, multipartBodyPartList);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A compression error is reported to the callback through onFailData,
                            // which also unregisters this call and clears the callback; no post is
                            // sent.
                            onFailData(ApiException.from(throwable));
                        }
                    });
        }
    }

    /**
     * Builds the four text fields as text/plain parts; college_id and gambit_id are always "0".
     */
    private void toPostPaiBa(String title, String info, String videoUrl, List<MultipartBody.Part> multipartBodyPartList) {

        Map<String, RequestBody> map = new HashMap<>();
        RequestBody college_id = toRequestBodyOfText("0");
        RequestBody gambit_id = toRequestBodyOfText("0");
        RequestBody title_ = toRequestBodyOfText(title);
        RequestBody info_ = toRequestBodyOfText(info);

        map.put("college_id", college_id);
        map.put("gambit_id", gambit_id);
        map.put("title", title_);
        map.put("info", info_);

        MultipartBody.Part multipartBodyOfVideo = null;
        // A video is attached only for a non-null, non-empty path; otherwise null is passed for
        // the video part.
        if (videoUrl != null && !videoUrl.equals("")) {
            multipartBodyOfVideo = toRequestBodyOfVideo(new File(videoUrl));
        }
        HttpManager.commonRequest(HttpManager.getService(MainApi.class)
                .postPaiBa(multipartBodyPartList, map, multipartBodyOfVideo), ObjectData());
    }

    private RequestBody toRequestBodyOfText(String text) {
        // With OkHttp 3, RequestBody.create on a String encodes it as UTF-8 when the media type
        // names no charset.
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * The video is sent under the form field files, with the file's own name and an
     * application/octet-stream body.
     */
    private MultipartBody.Part toRequestBodyOfVideo(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData("files", file.getName(), requestBody);
    }

    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("img[]", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    public void priasePost(int post_id, int is_like) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).postPriase(post_id, is_like), ObjectData());
    }

    public void getPaiBaInfo(int post_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getPaiBaInfo(post_id), ObjectData());
    }

    /**
     * Unlike postPaiBa and paibaCommentReply, the url list goes to MainApi as plain strings, with
     * no compression or multipart parts built here.
     */
    public void paibaComment(int post_id, String content, List<String> url) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).paibaComment(url, post_id, content), ObjectData());
    }

    public void paibaCommentList(int post_id, int page, int lat, int lon) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).paibaCommentList(post_id, page, lat, lon), ListData());
    }

    public void getPaiBaCommentInfo(int comment_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).paibaCommentInfo(comment_id), ObjectData());
    }

    /**
     * Text fields: post_id and cid come from the arguments and parent_id is always "0". to_user_id
     * is added only when it is non-zero, so 0 means no target user.
     */
    public void paibaCommentReply(int post_id, final int comment_id, String content, List<String> url, int to_user_id) {

        final Map<String, RequestBody> map = new HashMap<>();
        // The images go out as file parts of their own ("img[]"), apart from the text map.
        final List<MultipartBody.Part> partList = new ArrayList<>();

        map.put("post_id", toRequestBodyOfText(post_id + ""));
        map.put("parent_id", toRequestBodyOfText("0"));
        map.put("content", toRequestBodyOfText(content));
        map.put("cid", toRequestBodyOfText(comment_id + ""));
        if (to_user_id != 0) {
            map.put("to_user_id", toRequestBodyOfText(to_user_id + ""));
        }

        // Any non-null list, even an empty one, goes through Luban before sending; only null sends
        // at once with no image parts. In postPaiBa, by contrast, an empty list is sent directly.
        if (url != null) {
            Flowable.just(url)
                    .observeOn(Schedulers.io())
                    .map(new Function<List<String>, List<File>>() {
                        @Override
                        public List<File> apply(@NonNull List<String> list) throws Exception {
                            return Luban.with(AppUtils.getContext()).load(list).get();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(List<File> files) throws Exception {

                            partList.addAll(filesToMultipartBodyParts(files));
                            // The map was filled before the asynchronous step and is captured as
                            // final, so it already holds every text field when this runs on the
                            // main thread.
                            HttpManager.commonRequest(HttpManager.getService(MainApi.class).paibaCommentReply(partList, map), ObjectData());
                        }
                    });
        } else {
            HttpManager.commonRequest(HttpManager.getService(MainApi.class).paibaCommentReply(partList, map), ObjectData());
        }
    }

    public void getShopAuchHistory(int shop_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getAuchHistory(shop_id), ObjectData());
    }

    public void getNextUser(int order_type, int millet, String discount, int area) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getNextUser(order_type, millet, discount, area), PaginateResult());
    }

    public void getErDaiUser(int page) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getErDaiUser(page), PaginateResult());
    }

    /**
     * The argument is always 1, the same fixed value that getMessageList passes.
     */
    public void getUnReadMsg() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getUnReadMsgCount(1), ObjectData());
    }

    public void getVipConfig() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getVipConfig(), ListData());
    }

    public void getEnergyConfig() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getEnergyConfig(), ListData());
    }

    /**
     * All four values are sent as strings, for example shop_id 12 becomes "12", and tag_type is
     * always "2".
     */
    public void buyVirtual(int shop_id, int shop_type, String target_user) {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", "" + shop_id);
        map.put("shop_type", "" + shop_type);
        map.put("tag_type", "2");
        map.put("target_user", "" + target_user);
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).buyVirtual(map), ObjectData());
    }

    public void getOtherUserInfo(String userId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getOtherUserInfo(userId), ObjectData());
    }

    public void checkOrder(String order_no) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).checkOrder(order_no), ObjectData());
    }

    public void getEnergyLog(int page, String type, String status) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getEnergyLog(page, type, status), PaginateData());
    }

    public void getVipLog(int page) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getVipLog(page), PaginateData());
    }

    public void getMallClassify() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getMallClassify(), ListData());
    }

    /**
     * The params map goes to MainApi unchanged, so the caller decides which filter keys are
     * present.
     */
    public void getMallShop(Map<String, String> params) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getMallShop(params), PaginateData());
    }

    public void getMallShopInfo(int id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getMallShopInfo(id), ObjectData());
    }

    public void getShopCartCount() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getShopCartCount(), ObjectData());
    }

    public void getShopCartList() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getShopCartList(), ListData());
    }

    public void addShopCart(int shopId, int shopSku, int skuNum) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).addShopCart(shopId, shopSku, skuNum), ObjectData());
    }

    public void removeShopCart(int shopId, int shopSku, int skuNum) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).removeShopCart(shopId, shopSku, skuNum), ObjectData());
    }

    public void deleteShopCart(String shopSkuId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).deleteShopCart(shopSkuId), ObjectData());
    }

    /**
     * The sku ids and coupon id are passed as strings exactly as given, with no splitting or
     * checking here.
     */
    public void downShopCartOrder(String shop_sku_id, String coupon_id, int receiving_address) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).downShopCartOrder(shop_sku_id, coupon_id, receiving_address),ObjectData());
    }

    /**
     * Unlike downShopCartOrder, the coupon id here is an int, and a single sku with its quantity
     * is ordered.
     */
    public void downMallShopOrder(int mall_sku_id, int sum, int order_type, int receiving_address, int coupon_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).downMallShopOrder(mall_sku_id, sum, order_type, receiving_address, coupon_id),ObjectData());
    }

    public void updateOrderAddress(int order_id, int orderNo) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).updateOrderAddress(order_id, orderNo),ObjectData());
    }

    public void exchangeOrder(int orderId, String code) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).exchangeOrder(orderId,code),ObjectData());
    }

    public void getCouponLog(int page) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getCouponLog(page),PaginateData());
    }

    public void applyAftersale(int orderId, int orderSkuId, String aftersaleReason, int isDrawback, String num) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).applyAftersale(orderId,orderSkuId,aftersaleReason,isDrawback,num),ObjectData());
    }

    public void fillAftersaleLogistics(int orderId, int aftersaleId, String aftersaleLogistics, String aftersaleOrderNo) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).fillAftersaleLogistics(orderId,aftersaleId,aftersaleLogistics,aftersaleOrderNo),ObjectData());
    }

    public void getAftersaleDetails(int id, int aftersaleId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getAftersaleDetails(id,aftersaleId),ObjectData());
    }

    public void presentCoupon(String mobile, String code, String couponId) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).presentCoupon(mobile,code,couponId),ObjectData());
    }

    public void getAuctionResult(int id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getAuctionResult(id),ObjectData());
    }

    public void getOrderStatesCount() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getOrderStatesCount(),ObjectData());
    }

    public void getLogisticsDetails(int order_id) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getLogisticsDetails(order_id),ObjectData());
    }

    public void getLotteryConfig() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getLotteryConfig(),ObjectData());
    }

    public void getActivityList() {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getActivityList(),ListData());
    }

    /**
     * Sends the sku id with the phone number as given; no formatting of the number happens here.
     */
    public void getLogisticsByDelivery(int shop_sku_id, String receipt_tel) {
        HttpManager.commonRequest(HttpManager.getService(MainApi.class).getLogisticsByDelivery(shop_sku_id,receipt_tel),ObjectData());
    }
}
