/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method pairs a relative path
 * constant with annotations that say where its arguments go (query string, form body, multipart
 * parts or path segments), and Retrofit builds the implementation at runtime. Every method returns
 * an RxJava Observable wrapping Result, ResultList or ResultPaginate, so a request is issued only
 * when a caller subscribes, and each new subscription issues it again. Paths are String constants
 * because annotation arguments must be compile-time constants. Several methods share one constant
 * with a different verb or field set, such as the address resource, the order-placing endpoint and
 * the shop comment path. Order calls use two keys: the payment, payment-config and check calls
 * take an order_number string, while the detail, cancel, delete and confirm calls take an int
 * order_id. None of the declared methods use the H5 constants.
 */
package com.jalsatec.app.http.api;

import com.calnovik.baselib.http.bean.Result;
import com.calnovik.baselib.http.bean.ResultList;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.jalsatec.app.http.bean.ActivityBean;
import com.jalsatec.app.http.bean.AddressBean;
import com.jalsatec.app.http.bean.AddressListBean;
import com.jalsatec.app.http.bean.AuchHistoryListBean;
import com.jalsatec.app.http.bean.AuctionResultBean;
import com.jalsatec.app.http.bean.BannerBean;
import com.jalsatec.app.http.bean.ChargeShopBean;
import com.jalsatec.app.http.bean.CheckOrderBean;
import com.jalsatec.app.http.bean.CollectionAllBean;
import com.jalsatec.app.http.bean.CommentBean;
import com.jalsatec.app.http.bean.CouponLogBean;
import com.jalsatec.app.http.bean.CustomListBean;
import com.jalsatec.app.http.bean.DeliveryBean;
import com.jalsatec.app.http.bean.EnergyConfigBean;
import com.jalsatec.app.http.bean.EnergyLogBean;
import com.jalsatec.app.http.bean.EnsureConfigBean;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.HomeRecommendBean;
import com.jalsatec.app.http.bean.LotteryConfigBean;
import com.jalsatec.app.http.bean.LotteryHistoryBean;
import com.jalsatec.app.http.bean.LotteryResultBean;
import com.jalsatec.app.http.bean.MallClassifyBean;
import com.jalsatec.app.http.bean.MallShopDetailsBean;
import com.jalsatec.app.http.bean.MessageBean;
import com.jalsatec.app.http.bean.MyAuchHistoryBean;
import com.jalsatec.app.http.bean.NextUserBean;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.OrderMerchantBean;
import com.jalsatec.app.http.bean.OrderNewBean;
import com.jalsatec.app.http.bean.OrderStatesCountBean;
import com.jalsatec.app.http.bean.PaiBaBean;
import com.jalsatec.app.http.bean.PaiBaCommentBean;
import com.jalsatec.app.http.bean.PaiBaCommentInfoBean;
import com.jalsatec.app.http.bean.PaiBaInfoBean;
import com.jalsatec.app.http.bean.PaiDianHistoryBean;
import com.jalsatec.app.http.bean.PostImageBean;
import com.jalsatec.app.http.bean.PrizeBean;
import com.jalsatec.app.http.bean.PrizePoolBean;
import com.jalsatec.app.http.bean.RankListBean;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.bean.ShopCartCountBean;
import com.jalsatec.app.http.bean.ShopCartMerchantBean;
import com.jalsatec.app.http.bean.ShopClassifyBean;
import com.jalsatec.app.http.bean.ShopDetailsBean;
import com.jalsatec.app.http.bean.UnReadMsgBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.bean.VideoListBean;
import com.jalsatec.app.http.bean.VipConfigBean;
import com.jalsatec.app.http.bean.VipLogBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit.create turns these declarations into a working object. By default each method's
 * annotations are parsed on its first call, so a malformed declaration shows up as an
 * IllegalArgumentException at that call rather than at startup.
 */
public interface MainApi {

    /**
     * Ends with a slash, which Retrofit requires of a base URL. If this is the base, it has no
     * path beyond the root, so a path written with a leading slash, such as /api/app/video, and
     * one without, such as api/app/video, resolve to the same address.
     */
    String API_URL = "http://api.auction-app.example/";

    /**
     * A full address rather than a relative path, and no method here uses it. The type=2 text sits
     * in the path, not after a question mark, so it reaches the server as part of the path rather
     * than as a query parameter.
     */
    String UPDATE_URL = API_URL + "api/app/getVersion/type=2";

    /**
     * H5 页面地址
     */
    String H5_PREFIX = "http://h5.auction-app.example/";
    /**
     * Equals the prefix itself, so it points at the H5 root rather than a named page.
     */
    String H5_ACTIVITY = H5_PREFIX;
    /**
     * Has the same target as H5_FUWUXIEYI on the next line, so renaming the page file means
     * updating both constants.
     */
    String H5_AUCH_AGREEMENT = H5_PREFIX + "platformAgree.html";
    String H5_FUWUXIEYI = H5_PREFIX + "platformAgree.html";
    String H5_JINGPAI = H5_PREFIX + "auctionrules.html";
    /**
     * Has the same target as H5_YINSI below, so both must change together.
     */
    String H5_PRIVAICE_AGREEMENT = H5_PREFIX + "privacyPolicy.html";
    /**
     * Ends with an open id= parameter that the caller completes: for id 57 the result ends in
     * info.html?id=57. This constant encodes nothing, so the appended value is used as given.
     */
    String H5_SHOP_INFO = H5_PREFIX + "info.html?id=";
    String H5_USER_AGREEMENT = H5_PREFIX + "userAgree.html";
    String H5_VIP_RIGHTS = H5_PREFIX + "explain.html";
    String H5_XIAOFEIZHE = H5_PREFIX + "consumerCare.html";
    String H5_YINSI = H5_PREFIX + "privacyPolicy.html";

    /**
     * 1、注册
     *
     * @param mobile    手机号
     * @param sms_code  短信验证码
     * @param user_pass 新密码
     * @param jg_id     极光id
     */
    String REGISTER_MOBILE = "api/app/register";
    @FormUrlEncoded
    @POST(REGISTER_MOBILE)
    Observable<Result<UserBean>> registerMobile(@Field("mobile") String mobile,
                                                @Field("sms_code") String sms_code,
                                                @Field("user_pass") String user_pass,
                                                @Field("jg_id") String jg_id);

    /**
     * 2、登录
     *
     * @param mobile          手机号
     * @param user_pass       用户密码
     * @param sms_loginVerify 登录类型：1短信验证码登录,2密码登陆
     * @param sms_code        短信验证码
     * @param jg_id           极光id
     * @param device_type     1苹果，2安卓
     */
    String LOGIN_MOBILE = "api/app/login";
    /**
     * The two int fields are always sent, but null String fields are dropped. An SMS-code login
     * can therefore pass null for user_pass, and a password login null for sms_code, and each
     * request carries only the credential in use.
     */
    @FormUrlEncoded
    @POST(LOGIN_MOBILE)
    Observable<Result<UserBean>> loginMobile(@Field("mobile") String mobile,
                                             @Field("user_pass") String user_pass,
                                             @Field("sms_loginVerify") int sms_loginVerify,
                                             @Field("sms_code") String sms_code,
                                             @Field("jg_id") String jg_id,
                                             @Field("device_type") int device_type);

    /**
     * 3、获取短信验证码
     * 注册：sms_type=register
     * 忘记密码：sms_type=forgetPwd
     * 验证码注册登录：sms_type=loginVerify
     * 设置支付密码：sms_type=setPayPwd
     * 忘记支付密码：sms_type=forgetPayPwd
     * 修改绑定手机号：sms_type=updatePhone
     * <p>
     * sms_type loginVerify时：已注册的 走登录发送，未注册的走注册发送
     */
    String GET_SMS = "api/app/getsmscode";
    /**
     * Returns a raw Result with no type argument, so the caller gets no typed payload.
     */
    @FormUrlEncoded
    @POST(GET_SMS)
    Observable<Result> getSms(@Field("mobile") String mobile,
                              @Field("sms_type") String sms_type);

    /**
     * 4、忘记密码
     *
     * @param mobile    手机号
     * @param sms_code  短信验证码
     * @param user_pass 密码
     */
    String GET_PASSWORD = "api/app/getpassword";
    /**
     * Unlike updatePassword, this call takes no old password; the request pairs the mobile number
     * with an sms_code instead.
     */
    @FormUrlEncoded
    @POST(GET_PASSWORD)
    Observable<Result> getPassword(@Field("mobile") String mobile,
                                   @Field("sms_code") String sms_code,
                                   @Field("user_pass") String user_pass);

    /**
     * 5、修改密码
     */
    String UPDATE_PASSWORD = "api/app/resetpassword";
    /**
     * Sends the current and new password but no mobile number or user id, so the account is not
     * named in the request body.
     */
    @FormUrlEncoded
    @POST(UPDATE_PASSWORD)
    Observable<Result> updatePassword(@Field("old_pass") String old_pass,
                                      @Field("new_pass") String new_pass);

    /**
     * 6、上传图片
     */
    String POST_IMAGE = "api/public/img";
    /**
     * Each map entry becomes one multipart part named by its key and carrying its RequestBody's
     * content type. Retrofit throws IllegalArgumentException for a null map, key or value. An
     * empty map yields no parts, and OkHttp will not build a multipart body without parts, so the
     * call fails before anything is sent.
     */
    @Multipart
    @POST(POST_IMAGE)
    Observable<Result<PostImageBean>> postImage(@PartMap Map<String, RequestBody> params);

    /**
     * 7、修改用户信息
     * 用户对象集合 user_nicename（昵称）、id（用户id）、sex（性别）、user_object（用户对象）
     */
    String UPDATE_USER_INFO = "api/app/postupdateInfo";
    /**
     * Uses the same encoding as postImage, so even plain text values such as the nickname must be
     * wrapped in a RequestBody before they go into the map.
     */
    @Multipart
    @POST(UPDATE_USER_INFO)
    Observable<Result> updateUserInfo(@PartMap Map<String, RequestBody> params);

    /**
     * 8、首页获取列表（home_data）
     *
     * @param classify_id （分类id）
     * @param day_offset  （处理时间偏移量）
     */
    String HOME_RECOMMEND = "/api/app/recommend";
    /**
     * The three ints are always appended, in parameter order. place 1 with classify_id 0 and
     * day_offset 0 gives ?place=1&classify_id=0&day_offset=0, so a zero is sent rather than
     * leaving a filter out.
     */
    @GET(HOME_RECOMMEND)
    Observable<Result<HomeRecommendBean>> getHomeRecommend(@Query("place") int place,
                                                           @Query("classify_id") int classify_id,
                                                           @Query("day_offset") int day_offset);

    /**
     * 9、获取banner图
     */
    String GET_BANNER = "api/app/banner/list";
    /**
     * Sends place as a POST form field, whereas getVideoList below sends a parameter of the same
     * name in a GET query string.
     */
    @FormUrlEncoded
    @POST(GET_BANNER)
    Observable<Result<BannerBean>> getBanner(@Field("place") int place);

    /**
     * 9、获取视频
     */
    String RECOM_VIDEO = "/api/app/video";
    /**
     * A single int query parameter, always sent; for example, place 2 gives
     * /api/app/video?place=2.
     */
    @GET(RECOM_VIDEO)
    Observable<Result<VideoListBean>> getVideoList(@Query("place") int place);

    /**
     * 11、拍吧列表(postList)
     */
    String GET_POST_LIST = "/api/app/college/postList/college_id={college_id}/specialty_id={specialty_id}";
    /**
     * The placeholders sit inside path segments, so their values land in the path, not the query.
     * college_id 3, specialty_id 0 and page 2 give
     * /api/app/college/postList/college_id=3/specialty_id=0?page=2. An int cannot be null, so
     * every segment is always filled.
     */
    @GET(GET_POST_LIST)
    Observable<ResultList<PaiBaBean>> getPaiBaList(@Path("college_id") int college_id,
                                                   @Path("specialty_id") int specialty_id,
                                                   @Query("page") int page);

    /**
     * 12、排行榜(rankList)
     */
    String RANK_LIST = "/api/app/rankList";
    /**
     * Each map entry becomes one query parameter, and an empty map adds none. A null map, key or
     * value makes Retrofit throw IllegalArgumentException.
     */
    @GET(RANK_LIST)
    Observable<Result<RankListBean>> rankList( @QueryMap Map<String, String> params);

    /**
     * 13、拍币大榜（topTen）
     */
    String RANK_TOP10 = "/api/app/topTen";
    /**
     * Takes no arguments, yet returns the same RankListBean type as rankList.
     */
    @GET(RANK_TOP10)
    Observable<Result<RankListBean>> rankTop10();

    /**
     * 14、儿代列表
     */
    String GET_ERDAI_USER = "/api/app/grandsonList";
    /**
     * Pages through the list with page alone; getNextUser below adds user, grade and keyword
     * filters on top of paging.
     */
    @GET(GET_ERDAI_USER)
    Observable<ResultPaginate<NextUserBean>> getErDaiUser(@Query("page") int page);

    /**
     * 15、代理管理(consumerManage)
     */
    String GET_NEXT_USER = "/api/app/childList";
    /**
     * user_id, vip_grade and page always go out, even when they are 0. A null keyword is left off
     * the query, so passing null means the request carries no search term.
     */
    @GET(GET_NEXT_USER)
    Observable<ResultPaginate<NextUserBean>> getNextUser(@Query("user_id") int user_id,
                                                         @Query("vip_grade") int vip_grade,
                                                         @Query("keyword") String keyword,
                                                         @Query("page") int page);

    /**
     * 17、获取拍吧评价信息(PostDate)
     */
    String GET_PAIBA_COMMENT_INFO = "/api/app/post/commentReply/id={id}";
    /**
     * Despite the parameter name userId, the value fills the {id} path segment; the Java name has
     * no effect on the request.
     */
    @GET(GET_PAIBA_COMMENT_INFO)
    Observable<Result<PaiBaCommentInfoBean>> paibaCommentInfo(@Path("id") int userId);

    /**
     * 18、拍吧评论列表
     */
    String PAIBA_COMMENT_LIST = "/api/app/post/commenList/id={id}/ism={ism}/ord={ord}";
    /**
     * Three int path values plus a page query: id 5, ism 0, ord 1 and page 1 give
     * /api/app/post/commenList/id=5/ism=0/ord=1?page=1.
     */
    @GET(PAIBA_COMMENT_LIST)
    Observable<ResultList<PaiBaCommentBean>> paibaCommentList(@Path("id") int id,
                                                              @Path("ism") int ism,
                                                              @Path("ord") int ord,
                                                              @Query("page") int page);

    /**
     * 19、获取用户信息
     */
    String GET_USER_INFO = "/api/app/showone";
    /**
     * Takes no parameters, so no user is named in the request itself.
     */
    @GET(GET_USER_INFO)
    Observable<Result<UserBean>> getUserInfo();

    /**
     * 21、拍吧详情
     */
    String POST_INFO = "/api/app/post/show/id={id}";
    /**
     * A lookup by path only; id 12 gives /api/app/post/show/id=12.
     */
    @GET(POST_INFO)
    Observable<Result<PaiBaInfoBean>> getPaiBaInfo(@Path("id") int id);

    /**
     * 22、发布拍吧
     */
    String POST_PAIBA = "/api/app/post/create";
    @Multipart
    @POST(POST_PAIBA)
    Observable<Result> postPaiBa(@Part List<MultipartBody.Part> params,
                                 @PartMap Map<String, RequestBody> body,
                                 @Part MultipartBody.Part thumb_img);

    /**
     * 23、拍吧点赞
     *
     * @param type    点赞类型:1点赞，2取消点赞
     * @param post_id 拍吧id
     */
    String POST_PRIASE = "/api/app/post/praise";
    /**
     * Both ints are always sent. type chooses between the two actions described above, so one
     * endpoint handles both directions for the same post_id.
     */
    @FormUrlEncoded
    @POST(POST_PRIASE)
    Observable<Result> postPriase(@Field("type") int type,
                                  @Field("post_id") int post_id);

    /**
     * 25、发布评论
     */
    String PAIBA_COMMENT = "/api/app/comment/create";
    /**
     * The field name ends in [] and the list is expanded into one pair per element, so [a.jpg,
     * b.jpg] sends images_url%5B%5D=a.jpg&images_url%5B%5D=b.jpg. An empty or null list sends no
     * image pairs.
     */
    @FormUrlEncoded
    @POST(PAIBA_COMMENT)
    Observable<Result> paibaComment(@Field("images_url[]") List<String> images_url,
                                    @Field("post_id") int post_id,
                                    @Field("info") String info);

    /**
     * 26、回复评论
     * reply_user_id(回复用户id)  commnet_id(被回复评论id)
     */
    String PAIBA_COMMENT_REPLY = "/api/app/reply/create";
    /**
     * Unlike paibaComment, a reply is multipart: images travel as prebuilt parts, and ids and text
     * travel as named RequestBody entries. The caller must therefore build both structures instead
     * of passing plain values.
     */
    @Multipart
    @POST(PAIBA_COMMENT_REPLY)
    Observable<Result> paibaCommentReply(@Part List<MultipartBody.Part> images_url,
                                         @PartMap Map<String, RequestBody> body);

    /**
     * 30.25、获取收货地址列表
     */
    String ADDRESS_LIST = "api/app/address";
    /**
     * The address calls share one resource path and differ by HTTP verb: GET lists, POST adds, and
     * the /{id} form serves GET, DELETE and PATCH.
     */
    @GET(ADDRESS_LIST)
    Observable<Result<AddressListBean>> addressList();

    /**
     * 30.3、添加收货地址
     */
    String ADD_ADDRESS = "api/app/address";
    /**
     * A null String is left out of the form, so incomplete input sends fewer pairs rather than
     * empty ones.
     */
    @FormUrlEncoded
    @POST(ADD_ADDRESS)
    Observable<Result> addAddress(@Field("user_name") String user_name,
                                  @Field("mobile") String mobile,
                                  @Field("consignee") String consignee,
                                  @Field("region_lv1") String region_lv1,
                                  @Field("region_lv2") String region_lv2,
                                  @Field("region_lv3") String region_lv3);

    /**
     * 30.35、删除收货地址
     */
    String DELETE_ADDRESS = "api/app/address/{id}";
    /**
     * DELETE carries no body here; the id in the path is the whole input.
     */
    @DELETE(DELETE_ADDRESS)
    Observable<Result> deleteAddress(@Path("id") int id);

    /**
     * 30.4、获取收货地址详情
     */
    String GET_ADDRESS_INFO = "api/app/address/{id}";
    /**
     * Uses the same path template as deleteAddress and updateAddress; the verb decides the action,
     * so address 9 is read with GET on api/app/address/9.
     */
    @GET(GET_ADDRESS_INFO)
    Observable<Result<AddressBean>> getAddressInfo(@Path("id") int id);

    /**
     * 30.5、更新收货地址信息
     */
    String UPDATE_ADDRESS_INFO = "api/app/address/{id}";
    @PATCH(UPDATE_ADDRESS_INFO)
    Observable<Result<AddressBean>> updateAddress(@Path("id") int id,
                                     @Query("user_name") String user_name,
                                     @Query("mobile") String mobile,
                                     @Query("consignee") String consignee,
                                     @Query("region_lv1") String region_lv1,
                                     @Query("region_lv2") String region_lv2,
                                     @Query("region_lv3") String region_lv3);

    /**
     * 30.55、重置用户地址默认值
     */
    String SET_DEFAULT_ADDRESS = "api/app/address/is_def/address_id={address_id}";
    /**
     * Sent as a GET with the id inside the last path segment: address_id 9 gives
     * api/app/address/is_def/address_id=9.
     */
    @GET(SET_DEFAULT_ADDRESS)
    Observable<Result> setDefaultAddress(@Path("address_id") int address_id);

    /**
     * 31、充电推荐列表
     */
    String CHARGET_SHOP = "/api/app/paidian_shop";
    /**
     * Takes no page argument and returns a ResultList, unlike the paged list calls that return
     * ResultPaginate.
     */
    @GET(CHARGET_SHOP)
    Observable<ResultList<ChargeShopBean>> getChargeShop();

    /**
     * 32、拍金 拍拍 列表
     *
     * @param type       类型1拍金2拍拍
     * @param classify_id 分类id
     * @param shop_name  商品名
     */
    String GET_SHOP_LIST = "api/app/shop/list";
    /**
     * page, type and classify_id are always sent, while a null shop_name or shop_ids is dropped.
     * page 1, type 2, classify_id 0 and both strings null give ?page=1&type=2&classify_id=0.
     */
    @GET(GET_SHOP_LIST)
    Observable<ResultPaginate<ShopBean>> getShopList(@Query("page") int page,
                                                     @Query("type") int type,
                                                     @Query("classify_id") int classify_id,
                                                     @Query("shop_name") String shop_name,
                                                     @Query("shop_ids") String shop_ids);

    /**
     * 33、获取商品详情
     */
    String SHOP_DETAILS = "api/app/shop/info/{id}";
    /**
     * A lookup by path id; 8 gives api/app/shop/info/8.
     */
    @GET(SHOP_DETAILS)
    Observable<Result<ShopDetailsBean>> getShopDetails(@Path("id") int id);

    /**
     * 34、拍拍抽奖
     */
    String LOTTERY = "api/app/lottery/raffle";
    /**
     * A POST with no parameters and no form or multipart annotation, so Retrofit sends an empty
     * request body.
     */
    @POST(LOTTERY)
    Observable<Result<LotteryResultBean>> lottery();

    /**
     * 35、能量兑换拍点
     * input 兑换数量
     */
    String EXCHANGE_PAIDIAN = "/api/app/exchange/EnergyToPaidian";
    /**
     * Takes the same single input field as exchangeEnergy below; the path alone decides which way
     * the exchange runs.
     */
    @FormUrlEncoded
    @POST(EXCHANGE_PAIDIAN)
    Observable<Result> exchangePaiDian(@Field("input") int input);

    /**
     * 35.1、拍点兑换拍能
     */
    String EXCHANGE_ENERGY = "/api/app/exchange/PaidianToEnergy";
    @FormUrlEncoded
    @POST(EXCHANGE_ENERGY)
    Observable<Result> exchangeEnergy(@Field("input") int input);

    /**
     * 37、竞拍(bidding)
     */
    String JINGPAI_JIAJIA = "/api/app/shop/auctionPessmsi";
    /**
     * price is a boxed Double, so null drops the field. Otherwise Retrofit's default string
     * conversion calls Double.toString: 100 goes out as 100.0 and 10000000 as 1.0E7.
     */
    @FormUrlEncoded
    @POST(JINGPAI_JIAJIA)
    Observable<Result> auchShop(@Field("shop_id") int shop_id,
                                @Field("price") Double price);

    /**
     * 37.12、获取竞拍记录
     */
    String GET_SHOP_AUCH_HISTORY = "/api/app/shop/auctionListNew/shop_id={shop_id}";
    /**
     * Puts shop_id inside the last segment: 4 gives /api/app/shop/auctionListNew/shop_id=4.
     */
    @GET(GET_SHOP_AUCH_HISTORY)
    Observable<Result<AuchHistoryListBean>> getAuchHistory(@Path("shop_id") int shop_id);

    /**
     * 39、下单
     *
     * @param shop_id    商品id
     * @param tag_type   标签类型 0=下单 1=充值  2是保证金，3是会员费
     * @param shop_type  商品类型
     * @param address_id 地址id
     */
    String BUY_SHOP = "api/app/order/down_order";
    /**
     * BUY_SHOP is shared with buyVirtual and chargePaiDian below. This variant always sends all
     * six int fields, so unused ones still arrive, for example address_id as 0. chargePaiDian
     * sends just shop_id, shop_type and tag_type, and buyVirtual sends whatever keys its map
     * holds; a null key or value in that map throws.
     */
    @FormUrlEncoded
    @POST(BUY_SHOP)
    Observable<Result<OrderBean>> buyShop(@Field("shop_id") int shop_id,
                                          @Field("shop_type") int shop_type,
                                          @Field("shop_kits_id") int shop_kits_id,
                                          @Field("tag_type") int tag_type,
                                          @Field("address_id") int address_id,
                                          @Field("count") int count);

    /**
     * 39.1、购买商城虚拟产品：充值 会员
     *
     */
    @FormUrlEncoded
    @POST(BUY_SHOP)
    Observable<Result<OrderBean>> buyVirtual(@FieldMap Map<String, String> params);

    /**
     * 39.2、充值拍点下单
     */
    @FormUrlEncoded
    @POST(BUY_SHOP)
    Observable<Result<OrderBean>> chargePaiDian(@Field("shop_id") int shop_id,
                                                @Field("shop_type") int shop_type,
                                                @Field("tag_type") int tag_type);

    /**
     * 40、付款
     *
     * @param order_number 订单编号
     * @param pay_password 支付密码
     * @param address_id   地址id
     */
    String PAIDIAN_PAY = "api/app/order/paidianpay";
    /**
     * Identifies the order by its order_number string, not by the int order_id that the detail and
     * cancel calls use. address_id is always sent.
     */
    @FormUrlEncoded
    @POST(PAIDIAN_PAY)
    Observable<Result> paidianPay(@Field("order_number") String order_number,
                                  @Field("pay_password") String pay_password,
                                       @Field("address_id") int address_id);

    /**
     * 40.1、修改已付款订单的收货地址
     */
    String UPDATE_PAYED_ORDER_ADDRESS = "api/app/order/update_address";
    /**
     * Posts two ints, both always sent; the order is named by order_id here rather than by the
     * order_number that payment uses.
     */
    @FormUrlEncoded
    @POST(UPDATE_PAYED_ORDER_ADDRESS)
    Observable<Result> updateOrderAddress(@Field("order_id") int order_id,
                                          @Field("address_id") int address_id);

    /**
     * 41、拍卖结算（shopResult)(auctionResult)
     * 商品id
     */
    String AUCTION_RESULT = "api/app/shop/auctionResult";
    /**
     * A GET with shop_id in the query string: 3 gives api/app/shop/auctionResult?shop_id=3.
     */
    @GET(AUCTION_RESULT)
    Observable<Result<AuctionResultBean>> getAuctionResult(@Query("shop_id") int shop_id);

    /**
     * 45、订单列表(getOrderList)
     *
     * @param page          (页数)
     */
    String ORDER_LIST = "api/app/order";
    /**
     * The list is read with a POST form rather than a GET. All four ints are always sent, so a
     * filter set to 0 still reaches the server as 0.
     */
    @FormUrlEncoded
    @POST(ORDER_LIST)
    Observable<ResultPaginate<OrderNewBean>> orderList(@Field("type") int type,
                                                          @Field("page") int page,
                                                          @Field("pay_states") int pay_states,
                                                          @Field("logistics_status") int logistics_status);

    /**
     * 46、订单详情(orderDetails)
     *
     * @param order_id        (订单id)
     */
    String ORDER_DETAILS = "api/app/order/orderdetails";
    /**
     * Takes an order_id form field and types the reply as OrderNewBean, the same bean that
     * orderList pages through.
     */
    @FormUrlEncoded
    @POST(ORDER_DETAILS)
    Observable<Result<OrderNewBean>> orderDetails(@Field("order_id") int order_id);

    /**
     * 46.1、已付款订单详情
     *
     * @param order_id        (订单id)
     */
    String ORDER_PAYED_DETAILS = "api/app/order/payeddetails";
    /**
     * Takes the same order_id input as orderDetails, but the reply is typed as OrderMerchantBean.
     */
    @FormUrlEncoded
    @POST(ORDER_PAYED_DETAILS)
    Observable<Result<OrderMerchantBean>> payedDetails(@Field("order_id") int order_id);

    /**
     * 47、删除订单(removeOrder)
     * 参数orderId=order_id
     */
    String DELETE_ORDER = "api/app/order/deleteorder";
    /**
     * Posts order_id as a form field. confirmOrder and cancelOrder below have the same shape and
     * differ only in path.
     */
    @FormUrlEncoded
    @POST(DELETE_ORDER)
    Observable<Result> deleteOrder(@Field("order_id") int order_id);

    /**
     * 48、订单评论(commonOrder)
     * 参数orderId=order_id
     */
    String COMMENT_ORDER = "api/app/shop/comment";
    /**
     * Shares its path with SHOP_COMMENT: this POST writes a comment, while getShopComment reads
     * the list with GET. images is a single String field, not a list.
     */
    @FormUrlEncoded
    @POST(COMMENT_ORDER)
    Observable<Result> commentOrder(@Field("order_id") int order_id,
                                    @Field("shop_id") int shop_id,
                                    @Field("grade") int grade,
                                    @Field("content") String content,
                                    @Field("images") String images);

    /**
     * 50、确认收货(receiveOrder)
     * 参数orderId=order_id
     */
    String CONFIRM_ORDER = "api/app/order/confirm_receipt";
    @FormUrlEncoded
    @POST(CONFIRM_ORDER)
    Observable<Result> confirmOrder(@Field("order_id") int order_id);

    /**
     * 51、取消订单(cancelOrder)
     * 参数orderId=order_id
     */
    String CANCEL_ORDER = "api/app/order/cancelorder";
    @FormUrlEncoded
    @POST(CANCEL_ORDER)
    Observable<Result> cancelOrder(@Field("order_id") int order_id);

    /**
     * 56、获取支付宝支付配置
     */
    String GET_ALI_PAY_CONFIG = "api/app/order/alipay";
    /**
     * Returns a raw Result, unlike wxpayConfig, which is typed and also sends address_id.
     */
    @FormUrlEncoded
    @POST(GET_ALI_PAY_CONFIG)
    Observable<Result> alipayConfig(@Field("order_number") String order_number,
                                    @Field("tag_type") int tag_type);

    /**
     * 59.1、虚拟拍点扫码赠送
     */
    String PRESENT_COUPON = "api/app/mall_shop/coupon/present";
    /**
     * All three values are Strings; any that is null is dropped from the form.
     */
    @FormUrlEncoded
    @POST(PRESENT_COUPON)
    Observable<Result> presentCoupon(@Field("target_user") String target_user,
                                     @Field("coupon") String coupon,
                                     @Field("pay_password") String pay_password);

    /**
     * 61、拍点日志记录
     * sum 总值
     */
    String PAIDIAN_HISTORY = "/api/app/paidianLog";

    /**
     * page is always sent. A null type or date is dropped, so null leaves that filter out of the
     * request.
     */
    @GET(PAIDIAN_HISTORY)
    Observable<ResultPaginate<PaiDianHistoryBean>> getPaiDianHistory(
            @Query("page") int page,
            @Query("type") String type,
            @Query("date") String date);

    /**
     * 61.1、能量日志记录
     */
    String GET_ENERGY_LOG = "api/app/user/energy_log";

    /**
     * Has the same parameter shape as getPaiDianHistory, against a different path and bean.
     */
    @GET(GET_ENERGY_LOG)
    Observable<ResultPaginate<EnergyLogBean>> getEnergyLog(
            @Query("page") int page,
            @Query("type") String type,
            @Query("date") String date);

    /**
     * 63、我的拍卖
     *
     */
    String MY_AUCH_HISTORY = "/api/app/auctionRecord";
    /**
     * Both ints are always sent, so classify_id 0 is transmitted rather than omitted.
     */
    @GET(MY_AUCH_HISTORY)
    Observable<ResultPaginate<MyAuchHistoryBean>> getMyAuchHistory(
                                                                   @Query("page") int page,
            @Query("classify_id") int classify_id);

    /**
     * 64、兑换商城产品支付
     *
     * @param order_id 订单id
     */
    String EXCHANGE_ORDER = "api/app/order/exchange_coupon";
    /**
     * Unlike the payment calls, this one names the order by its int order_id; a null target_user
     * is left out of the form.
     */
    @FormUrlEncoded
    @POST(EXCHANGE_ORDER)
    Observable<Result<OrderBean>> exchangeOrder(@Field("order_id") int order_id,
                                                @Field("target_user") String target_user);

    /**
     * 70、拍拍抽奖奖品列表
     */
    String LOTTERY_PRIZE = "api/app/lottery/prizeList";
    /**
     * Takes no arguments and returns the whole prize list as a ResultList.
     */
    @GET(LOTTERY_PRIZE)
    Observable<ResultList<PrizeBean>> getLotteryPrize();

    /**
     * 70.1、拍拍抽奖记录
     */
    String LOTTERY_HISTORY = "api/app/lottery/recordList";
    /**
     * Pages with page alone.
     */
    @GET(LOTTERY_HISTORY)
    Observable<ResultPaginate<LotteryHistoryBean>> getLotteryHistory(@Query("page") int page);

    /**
     * 70.2、拍拍抽奖奖池剩余数量
     */
    String PRIZE_POOL = "api/app/lottery/leftPoolNum";
    /**
     * Takes no arguments; the reply is a single PrizePoolBean.
     */
    @GET(PRIZE_POOL)
    Observable<Result<PrizePoolBean>> getPrizePool();

    /**
     * 71、获得所有收藏列表
     */
    String ALL_COLLECTION = "api/app/collection/all_list";
    /**
     * Returns everything in one Result rather than pages.
     */
    @GET(ALL_COLLECTION)
    Observable<Result<CollectionAllBean>> allCollection();

    /**
     * 72、添加收藏列表
     */
    String ADD_COLLECTION = "api/app/collection/add";
    /**
     * addCollection and cancelCollection below take the same rec_id and type pair and differ only
     * in path, so one set of arguments can drive both.
     */
    @FormUrlEncoded
    @POST(ADD_COLLECTION)
    Observable<Result> addCollection(@Field("rec_id") int rec_id,
                                     @Field("type") int type);

    /**
     * 73、删除收藏列表
     */
    String CALCEL_COLLECTION = "api/app/collection/del";
    @FormUrlEncoded
    @POST(CALCEL_COLLECTION)
    Observable<Result> cancelCollection(@Field("rec_id") int rec_id,
                                        @Field("type") int type);

    /**
     * 77、查询订单物流详情
     *
     * @param mall_order_id 商城订单id
     */
    String GET_LOGISTICS_DETAILS = "api/app/order/logistics_details";
    /**
     * The Java parameter is named mall_order_id but is sent as order_id; the query name comes from
     * the annotation.
     */
    @GET(GET_LOGISTICS_DETAILS)
    Observable<Result<DeliveryBean>> getLogisticsDetails(@Query("order_id") int mall_order_id);

    /**
     * 78、通过运单号查询物流
     * delivery_number 运单号
     */
    String GET_LOGISTICS_BYDELIVERY = "api/app/order/logistics_bydelivery";
    /**
     * delivery_id is always sent; a null delivery_number is dropped from the query.
     */
    @GET(GET_LOGISTICS_BYDELIVERY)
    Observable<Result<DeliveryBean>> getLogisticsByDelivery(@Query("delivery_id") int delivery_id,
                                                            @Query("delivery_number") String delivery_number);

    /**
     * 83、消息详情
     *
     */
    String MESSAGE_INFO = "api/app/message/info/{id}";
    /**
     * A lookup by path id; 6 gives api/app/message/info/6.
     */
    @GET(MESSAGE_INFO)
    Observable<Result<MessageBean>> getMessageInfo(@Path("id") int id);

    /**
     * 84、消息列表
     */
    String MESSAGE_LIST = "api/app/message/list";
    /**
     * Both ints are always sent, so message_classify 0 reaches the server as 0.
     */
    @GET(MESSAGE_LIST)
    Observable<ResultPaginate<MessageBean>> getMessageList(@Query("page") int page,
                                                           @Query("message_classify") int message_classify);

    /**
     * 84.1、删除消息
     */
    String MESSAGE_DELETE = "api/app/message/del/{id}";
    /**
     * Follows the same per-id path style as getMessageInfo, but uses DELETE with del in the path
     * and sends no body.
     */
    @DELETE(MESSAGE_DELETE)
    Observable<Result> deleteMessage(@Path("id") int id);

    /**
     * 88、手机号绑定
     * （3、修改手机号 mobile 、sms_code  4、确认新手机号,mobile 、sms_code）
     */
    String UPDATE_MOBILE = "/api/app/AppUpdateMobile";
    /**
     * Posts the mobile number and sms_code pair. The same endpoint serves both steps named above,
     * so the request alone does not say which step it is.
     */
    @FormUrlEncoded
    @POST(UPDATE_MOBILE)
    Observable<Result> updateMobile(@Field("mobile") String mobile,
                                    @Field("sms_code") String sms_code);

    /**
     * 89、修改支付密码
     * pay_password 支付密码
     * pay_password2 确认支付密码
     * sms_code
     * mobile
     */
    String UPDATE_PAY_PASSWORD = "/api/app/UpdatePayPassword";
    /**
     * Both password copies are sent as separate fields; nothing in this call compares them.
     */
    @FormUrlEncoded
    @POST(UPDATE_PAY_PASSWORD)
    Observable<Result> updatePayPass(@Field("mobile") String mobile,
                                     @Field("sms_code") String sms_code,
                                     @Field("pay_password") String pay_password,
                                     @Field("pay_password2") String pay_password2);

    /**
     * 定金检验时间
     */
    String ENSURE_CONFIG = "/api/app/shop/bargainRate";
    /**
     * Takes no arguments and returns one EnsureConfigBean.
     */
    @GET(ENSURE_CONFIG)
    Observable<Result<EnsureConfigBean>> getEnsureConfig();

    /**
     * 98 拍拍能量配置接口
     */
    String GET_ENERGY_CONFIG = "api/app/energy_shop/config";
    /**
     * Takes no arguments and returns a list of EnergyConfigBean entries.
     */
    @GET(GET_ENERGY_CONFIG)
    Observable<ResultList<EnergyConfigBean>> getEnergyConfig();

    /**
     * 99 预约活动列表 及 详情
     */
    String GET_ACTIVITY_LIST = "api/app/activity";
    /**
     * A single GET with no id or page, returning a ResultList.
     */
    @GET(GET_ACTIVITY_LIST)
    Observable<ResultList<ActivityBean>> getActivityList();

    /**
     * 104 拍拍 拍拍抽奖配置
     */
    String GET_LOTTERY_CONFIG = "api/app/lottery/config";

    /**
     * Takes no arguments and returns one LotteryConfigBean.
     */
    @GET(GET_LOTTERY_CONFIG)
    Observable<Result<LotteryConfigBean>> getLotteryConfig();

    /**
     * 110 代码推广 获取用户头像
     */
    String GET_OTHER_USER_INFO = "api/app/user/other_info";
    /**
     * Looks up another user by mobile number. A null mobile is dropped, which leaves the request
     * with no query at all.
     */
    @GET(GET_OTHER_USER_INFO)
    Observable<Result<UserBean>> getOtherUserInfo(@Query("mobile") String mobile);

    /**
     * 110 获取会员变更日志
     */
    String GET_VIP_LOG = "api/app/order/vip_log";
    /**
     * Pages with page alone.
     */
    @GET(GET_VIP_LOG)
    Observable<ResultPaginate<VipLogBean>> getVipLog(@Query("page") int page);

    /**
     * 111 获取会员配置
     */
    String GET_VIP_CONFIG = "api/app/vip/config";
    /**
     * Takes no arguments and returns a list of VipConfigBean entries.
     */
    @GET(GET_VIP_CONFIG)
    Observable<ResultList<VipConfigBean>> getVipConfig();

    /**
     * 112 获取分享图片
     */
    String GET_SHARE_IMAGE = "/api/app/QrCode";
    /**
     * Takes no arguments, so any image returned is not chosen by a request parameter.
     */
    @GET(GET_SHARE_IMAGE)
    Observable<Result<GetShareImageBean>> getShareImage();

    /**
     * 113 获取加入购物车数量
     */
    String GET_MALL_CART_COUNT = "api/app/mall_shop/shop_cart/count";
    /**
     * addShopCart, removeShopCart and deleteShopCart return ShopCartCountBean, the same type as
     * this count call.
     */
    @GET(GET_MALL_CART_COUNT)
    Observable<Result<ShopCartCountBean>> getShopCartCount();

    /**
     * 114 商域购物车获取购物车列表
     */
    String GET_MALL_CART_LIST = "api/app/mall_shop/shop_cart/list";
    /**
     * A POST with no parameters, so Retrofit sends an empty body.
     */
    @POST(GET_MALL_CART_LIST)
    Observable<ResultList<ShopCartMerchantBean>> getShopCartList();

    /**
     * 115 商域购物车加入购物车
     */
    String ADD_MALL_CART = "api/app/mall_shop/shop_cart/add";
    /**
     * All three ints are always sent; kits_id goes out as 0 when no kit is chosen.
     */
    @FormUrlEncoded
    @POST(ADD_MALL_CART)
    Observable<Result<ShopCartCountBean>> addShopCart(@Field("shop_id") int shop_id,
                                                      @Field("kits_id") int kits_id,
                                                      @Field("count") int count);

    /**
     * 116 商域购物车移出购物车
     */
    String REMOVE_MALL_CART = "api/app/mall_shop/shop_cart/remove";
    /**
     * Takes the same three fields as addShopCart; the path alone marks the request as a removal.
     */
    @FormUrlEncoded
    @POST(REMOVE_MALL_CART)
    Observable<Result<ShopCartCountBean>> removeShopCart(@Field("shop_id") int shop_id,
                                                         @Field("kits_id") int kits_id,
                                                         @Field("count") int count);

    /**
     * 117 商域购物车删除
     */
    String DELETE_MALL_CART = "api/app/mall_shop/shop_cart/delete";
    /**
     * cart_ids is one String, so the caller must join several ids into a single value.
     */
    @FormUrlEncoded
    @POST(DELETE_MALL_CART)
    Observable<Result<ShopCartCountBean>> deleteShopCart(@Field("cart_ids") String cart_ids);

    /**
     * 118 商域购物车去结算
     * coupon_ids 积分抵扣
     */
    String DOWN_SHOP_CART_ORDER = "api/app/mall_shop/shop_cart/down_order";
    /**
     * Takes the same cart_ids String as deleteShopCart, plus coupon_ids and an always-sent
     * address_id.
     */
    @FormUrlEncoded
    @POST(DOWN_SHOP_CART_ORDER)
    Observable<Result<OrderBean>> downShopCartOrder(@Field("cart_ids") String cart_ids,
                                                    @Field("coupon_ids") String coupon_ids,
                                                    @Field("address_id") int address_id);

    /**
     * 120 商域商城列表
     */
    String GET_MALL_SHOP = "api/app/mall_shop/shop";
    /**
     * Filters travel in a QueryMap, so the caller picks the keys; a null map, key or value throws
     * IllegalArgumentException.
     */
    @GET(GET_MALL_SHOP)
    Observable<ResultPaginate<ShopBean>> getMallShop(@QueryMap Map<String, String> options);

    /**
     * 121 商域商品详情
     */
    String GET_MALL_SHOP_INFO = "api/app/mall_shop/shop/{id}";
    /**
     * A path id lookup returning MallShopDetailsBean, a different bean from getShopDetails.
     */
    @GET(GET_MALL_SHOP_INFO)
    Observable<Result<MallShopDetailsBean>> getMallShopInfo(@Path("id") int id);

    /**
     * 122 商域去结算
     * use_coupon 积分抵扣
     */
    String DOWN_MALL_SHOP_ORDER = "api/app/mall_shop/shop/down_order";
    /**
     * Checks out a single product: unlike downShopCartOrder, which names cart entries, this sends
     * shop_id, kits_id and count directly, with use_coupon as an int rather than an id string.
     */
    @FormUrlEncoded
    @POST(DOWN_MALL_SHOP_ORDER)
    Observable<Result<OrderBean>> downMallShopOrder(@Field("shop_id") int shop_id,
                                                    @Field("kits_id") int kits_id,
                                                    @Field("count") int count,
                                                    @Field("use_coupon") int use_coupon,
                                                    @Field("address_id") int address_id);

    /**
     * 124 商域消耗积分详细
     */
    String GET_COUPON_LOG = "api/app/mall_shop/coupon/log";
    /**
     * Pages with page alone.
     */
    @GET(GET_COUPON_LOG)
    Observable<ResultPaginate<CouponLogBean>> getCouponLog(@Query("page") int page);

    /**
     * 125 检查订单
     */
    String CHECK_ORDER = "api/app/order/checkorder";
    /**
     * Looks up by order_number, the same key that the payment calls use.
     */
    @FormUrlEncoded
    @POST(CHECK_ORDER)
    Observable<Result<CheckOrderBean>> checkOrder(@Field("order_number") String order_number);

    /**
     * 126 商域商品分类
     */
    String GET_MALL_CLASSIFY = "api/app/mall_shop/classify";
    /**
     * Takes no arguments and returns the category list as a ResultList.
     */
    @GET(GET_MALL_CLASSIFY)
    Observable<ResultList<MallClassifyBean>> getMallClassify();

    /**
     * 128 商城订单统计
     */
    String ORDER_STATES_COUNT = "api/app/order/states_count";
    /**
     * Takes no arguments and returns one OrderStatesCountBean.
     */
    @GET(ORDER_STATES_COUNT)
    Observable<Result<OrderStatesCountBean>> getOrderStatesCount();

    /**
     * 134 获取微信支付配置
     */
    String GET_WX_PAY_CONFIG = "api/app/order/wxpay";
    /**
     * All three values are form fields: order_number is dropped if null, while the two ints are
     * always sent.
     */
    @FormUrlEncoded
    @POST(GET_WX_PAY_CONFIG)
    Observable<Result<WxPayConfigBean>> wxpayConfig(@Field("order_number") String order_number,
                                                    @Field("tag_type") int tag_type,
                                                    @Field("address_id") int address_id);

    /**
     * 136 未读消息
     * message_classify 消息类型（1系统通知，2订单通知）
     */
    String GET_UNREAD_MSG_COUNT = "api/app/message/unread";
    /**
     * message_classify is always sent, so 0 is transmitted rather than omitted.
     */
    @GET(GET_UNREAD_MSG_COUNT)
    Observable<Result<UnReadMsgBean>> getUnReadMsgCount(@Query("message_classify") int message_classify);

    /**
     * 137 客服中心
     */
    String CUSTOM_LIST = "/api/app/customerservice";
    /**
     * Takes no arguments and returns one CustomListBean.
     */
    @GET(CUSTOM_LIST)
    Observable<Result<CustomListBean>> getCustomList();

    /**
     * 143 申请售后
     */
    String APPLY_AFTERSALE = "api/app/mall_shop/aftersale/apply";
    /**
     * order_id with order_shop_id names one item within an order; getAftersaleDetails and
     * fillAftersaleLogistics below use the same pair.
     */
    @FormUrlEncoded
    @POST(APPLY_AFTERSALE)
    Observable<Result> applyAftersale(@Field("order_id") int order_id,
                                      @Field("order_shop_id") int order_shop_id,
                                      @Field("content") String content,
                                      @Field("type") int type,
                                      @Field("images") String images);

    /**
     * 144 售后详情
     */
    String GET_AFTERSALE_DETAILS = "api/app/mall_shop/aftersale/details";
    /**
     * A read call, yet it returns a raw Result, so the caller gets no typed payload.
     */
    @GET(GET_AFTERSALE_DETAILS)
    Observable<Result> getAftersaleDetails(@Query("order_id") int order_id,
                                           @Query("order_shop_id") int order_shop_id);

    /**
     * 145 完善快递单号
     */
    String FILL_AFTERSALE_LOGISTICE = "api/app/mall_shop/aftersale/logistics";
    /**
     * The two ints are always sent; a null delivery_name or delivery_number is dropped from the
     * form.
     */
    @FormUrlEncoded
    @POST(FILL_AFTERSALE_LOGISTICE)
    Observable<Result> fillAftersaleLogistics(@Field("order_id") int order_id,
                                              @Field("order_shop_id") int order_shop_id,
                                              @Field("delivery_name") String delivery_name,
                                              @Field("delivery_number") String delivery_number);

    /**
     * 意见反馈
     */
    String FEED_BACK = "api/app/feedbackadd";
    /**
     * Every map entry becomes one form pair. Retrofit throws IllegalArgumentException for a null
     * map, key or value.
     */
    @FormUrlEncoded
    @POST(FEED_BACK)
    Observable<Result> setFeedBack(@FieldMap Map<String, String> options);

    /**
     * 商家评论列表
     */
    String SHOP_COMMENT = "api/app/shop/comment";
    /**
     * A GET on the same path that COMMENT_ORDER posts to; shop_id and page are always sent.
     */
    @GET(SHOP_COMMENT)
    Observable<ResultPaginate<CommentBean>> getShopComment(@Query("shop_id") int shop_id,
                                                           @Query("page") int page);

    /**
     * 商家分类
     */
    String SHOP_CLASSIFY = "api/app/shop/classify/list";
    /**
     * Takes no arguments and returns the category list as a ResultList.
     */
    @GET(SHOP_CLASSIFY)
    Observable<ResultList<ShopClassifyBean>> getShopClassify();

    /**
     * 过往活动列表
     */
    String PAIMAI_HISTORY = "/api/app/shop/endList";
    /**
     * Returns ShopBean pages, the same type as getShopList and getMallShop; a null date is dropped
     * from the query.
     */
    @GET(PAIMAI_HISTORY)
    Observable<ResultPaginate<ShopBean>> getPaiMaiHistory(@Query("page") int page,
                                                          @Query("date") String date);

}
