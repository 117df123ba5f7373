/*
 * Shows one mall product: it reads the product id from the launching intent, requests the product
 * details, its comments and the cart count, and routes each response to onSuccess by the tag
 * string the request was created with. When the details arrive, onGetShopInfo fills in the prices,
 * the image pager and the description web page, picks the first kit with stock left, and builds
 * the bottom-sheet kit picker. The add-to-cart, buy and size buttons do nothing until that sheet
 * exists. The sheet shares mRegular (the chosen kit) and mKitCount with the activity, and
 * mSizeOperateType decides what its single operate button does. A null user or user id 0 sends
 * consulting, sharing, cart and purchase actions to LoginActivity instead.
 */
package com.jalsatec.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.adapter.ViewPagerAdapter;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CommentBean;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.MallShopDetailsBean;
import com.jalsatec.app.http.bean.MallShopKitsBean;
import com.jalsatec.app.http.bean.ShopCartCountBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.MallShopColorAdapter;
import com.jalsatec.app.shop.adapter.CommentAdapter;
import com.jalsatec.app.shop.ui.CommentListActivity;
import com.jalsatec.app.user.ui.ChargeVipActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.wechat.WeChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements HttpCallResponse, so each HttpCall created with this activity reports back through
 * onSuccess or onFail along with its tag.
 */
public class MallShopInfoActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    /**
     * Product id from the "id" intent extra, or 0 when the extra is absent; it is used by the
     * details, comment, description page and add-to-cart requests.
     */
    private int mID;

    private ImageView mBack;

    private ImageView mShare;

    private ViewPager mViewpager;

    private RelativeLayout mSizeLayout;

    private TextView mSize;

    private ImageView mGuanZhu;

    private TextView mPrice;

    private TextView mVipPrice;

    private TextView mDiamVipPrice;

    private TextView mName;

    private TextView mCommentCount;

    private LinearLayout mMoreComment;

    private TextView mViewNum;

    private WebView mWebView;

    private MyListView mCommentList;

    private LinearLayout mDiamVipDeatils;

    private TextView mSalesNum;
    private TextView mDiamDiscount;
    private TextView mCouponDiscount;
    private TextView mCouDiamVipPrice;
    private TextView mCouVipPrice;
    private TextView mCouPrice;

    private LinearLayout mCustom;

    private LinearLayout mCart;

    private TextView mCartCount;

    private TextView mAddCart;

    private TextView mBuy;

    /**
     * Stays null until the details response arrives; the favourite handler checks for null before
     * reading it.
     */
    private MallShopDetailsBean mData;

    private MallShopColorAdapter mSizeAdapter;

    /**
     * Pages of the image pager; its size is the total shown in the "n/total" counter.
     */
    private List<View> mCoverView;

    /**
     * Created only in getSizeSelect after the details load, so a null check on it makes the
     * add-cart, buy and size taps do nothing until then.
     */
    private BottomSheetDialog mSizePop;

    private TextView mSizeOperate;

    private TextView mSelectCount;

    private ImageView mAdd;

    private ImageView mSub;

    private RelativeLayout mCountLayout;

    /**
     * The chosen kit. It starts as the first kit with stock left, becomes an empty bean when the
     * product has no kits, and stays null when every kit is sold out.
     */
    private MallShopKitsBean mRegular;

    /**
     * Quantity shown in the sheet. The plus and minus buttons keep it between 1 and the kit's
     * remaining stock, and it resets to 1 whenever the sheet opens or another kit is picked.
     */
    private int mKitCount;

    private ImageView mSizeImg;

    private TextView mNowNum;

    private TextView mSizeCart;

    private TextView mSizeBuy;

    /**
     * 0 means the sheet was opened from the size row and shows separate cart and buy buttons. 1
     * makes the operate button add to the cart, and 2 makes it buy at once.
     */
    private int mSizeOperateType=0;

    /**
     * Each tag goes to HttpCall.newInstance and comes back as the extra argument of onSuccess, so
     * the tags must stay distinct for the dispatch to work.
     */
    private String GET_SHOP_INFO_TAG="GET_SHOP_INFO_TAG";

    private String GET_SHOP_COMMENT_TAG="GET_SHOP_COMMENT_TAG";

    private String GET_SHARE_IMAGE_TAG="GET_SHARE_IMAGE_TAG";

    private String GET_CART_COUNT_TAG="GET_CART_COUNT_TAG";

    private String ADD_CART_TAG="ADD_CART_TAG";

    private String GUAN_ZHU_TAG="GUAN_ZHU_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart badge each time the screen comes back, for example after the cart
        // page or checkout has changed the count.
        getCartCount();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.mall_shop_info_layout);
        mID=getIntent().getIntExtra("id",0);
        mBack=(ImageView)getViewById(R.id.back);
        mShare=(ImageView)getViewById(R.id.share);
        mViewpager=(ViewPager)getViewById(R.id.view_pager);
        mSizeLayout=(RelativeLayout)getViewById(R.id.size_layout);
        mSize=(TextView)getViewById(R.id.size);
        mGuanZhu=(ImageView)getViewById(R.id.guanzhu_img);
        mPrice=(TextView)getViewById(R.id.price);
        mVipPrice=(TextView)getViewById(R.id.vip_price);
        mDiamVipPrice=(TextView)getViewById(R.id.diamvip_price);
        mCouponDiscount=getViewById(R.id.coupon_discount);
        mCouPrice=getViewById(R.id.price_normal);
        mCouVipPrice=getViewById(R.id.price_vip);
        mCouDiamVipPrice=getViewById(R.id.price_diamvip);
        mDiamDiscount=getViewById(R.id.diamvip_discount);
        mName=(TextView)getViewById(R.id.name);
        mCommentCount=(TextView)getViewById(R.id.comment_count);
        mMoreComment=(LinearLayout)getViewById(R.id.more_comment);
        mViewNum=(TextView)getViewById(R.id.view_num);
        mWebView=(WebView)getViewById(R.id.web_view);
        mCommentList=(MyListView)getViewById(R.id.comment_list);
        mSalesNum=(TextView)getViewById(R.id.sales_num);
        mDiamVipDeatils=(LinearLayout)getViewById(R.id.diamvip_details);
        mCustom=(LinearLayout)getViewById(R.id.custom);
        mCart=(LinearLayout)getViewById(R.id.cart);
        mCartCount=(TextView)getViewById(R.id.cart_count);
        mAddCart=(TextView)getViewById(R.id.add_cart);
        mBuy=(TextView)getViewById(R.id.buy);

        // The badge stays hidden until a count response arrives; INVISIBLE keeps its space, while
        // a count of zero later sets it to GONE.
        mCartCount.setVisibility(View.INVISIBLE);
        mCoverView=new ArrayList<>();
        // Listeners are attached before the requests go out; getShopInfo opens the loading dialog,
        // which onGetShopInfo or onFail closes.
        setListener();
        getShopInfo();
        getComment();
        getCartCount();
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //咨询
        mCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user or an id of 0 counts as logged out: open the login screen and stop.
                if(DataUtils.getInstance().getUserInfo()==null||DataUtils.getInstance().getUserInfo().getID()==0){
                    ActivityUtils.toActivity(MallShopInfoActivity.this,LoginActivity.class);
                    return;
                }
                UserBean bean=DataUtils.getInstance().getUserInfo();
                HashMap<String, String> clientInfo = new HashMap<>();
                clientInfo.put("name", bean.getNickName());
                clientInfo.put("avatar",bean.getAvatar());
                // Opens the customer-service chat with the user id as the customized id and the
                // nickname and avatar as client info.
                Intent intent = new MQIntentBuilder(MallShopInfoActivity.this)
                        .setCustomizedId(DataUtils.getInstance().getUserInfo().getID() + "")
                        .setClientInfo(clientInfo)
                        .build();
                startActivity(intent);
            }
        });


        mDiamVipDeatils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toActivity(MallShopInfoActivity.this,ChargeVipActivity.class);
            }
        });




        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The counter is updated while swiping. i is the index of the left-hand page, so
                // page 0 of 4 reads "1/4".
                mViewNum.setText((i+1)+"/"+mCoverView.size());
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DataUtils.getInstance().getUserInfo()==null||
                    DataUtils.getInstance().getUserInfo().getID()==0){
                    ActivityUtils.toActivity(MallShopInfoActivity.this,LoginActivity.class);
                    return;
                }
                // The share-image response in onSuccess opens the WeChat share chooser.
                HttpCall.newInstance(MallShopInfoActivity.this,GET_SHARE_IMAGE_TAG)
                        .getShareImage();
            }
        });


        mMoreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the product id on so the full comment list loads the same product.
                ActivityUtils.buildUtils(MallShopInfoActivity.this,CommentListActivity.class)
                        .setInt("id",mID)
                        .navigation();
            }
        });


        mAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the details have loaded are ignored, because the sheet and its views
                // do not exist yet.
                if(mSizePop==null){
                    return;
                }
                // Mode 1 shows the quantity row and one operate button labelled for adding to the
                // cart, and hides the sheet's separate cart and buy buttons.
                mSizeOperateType=1;
                mKitCount=1;
                mSelectCount.setText(mKitCount+"");
                mSizeOperate.setText("加入购物车");
                mCountLayout.setVisibility(View.VISIBLE);
                mSizeOperate.setVisibility(View.VISIBLE);
                mSizeCart.setVisibility(View.GONE);
                mSizeBuy.setVisibility(View.GONE);
                mSizeOperate.setBackground(getResources().getDrawable(R.drawable.mall_add_cart_shape));
                showSizeSelect();
            }
        });

        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSizePop==null){
                    return;
                }
                // Mode 2 uses the same layout as mode 1, with the operate button labelled for
                // buying now.
                mSizeOperateType=2;
                mKitCount=1;
                mSelectCount.setText(mKitCount+"");
                mSizeOperate.setText("立即购买");
                mCountLayout.setVisibility(View.VISIBLE);
                mSizeOperate.setVisibility(View.VISIBLE);
                mSizeCart.setVisibility(View.GONE);
                mSizeBuy.setVisibility(View.GONE);
                mSizeOperate.setBackground(getResources().getDrawable(R.drawable.mall_add_cart_shape));
                showSizeSelect();
            }
        });

        mSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSizePop!=null){
                    // Mode 0 hides the operate button and shows both the cart and buy buttons;
                    // showSizeSelect still resets the quantity to 1.
                    mSizeOperateType=0;
                    mSizeOperate.setVisibility(View.GONE);
                    mSizeCart.setVisibility(View.VISIBLE);
                    mSizeBuy.setVisibility(View.VISIBLE);
                    showSizeSelect();
                }
            }
        });


        mCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DataUtils.getInstance().getUserInfo()==null||
                        DataUtils.getInstance().getUserInfo().getID()==0){
                    ActivityUtils.toActivity(MallShopInfoActivity.this,LoginActivity.class);
                    return;
                }
                ActivityUtils.toActivity(MallShopInfoActivity.this,ShopCartActivity.class);
            }
        });

        mGuanZhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mData==null){
                    return;
                }
                // isCollect 0 means the product is not a favourite yet, so the tap adds it; any
                // other value cancels it. The GUAN_ZHU_TAG branch of onSuccess flips the flag.
                if(mData.getIsCollect()==0){
                    HttpCall.newInstance(MallShopInfoActivity.this,GUAN_ZHU_TAG)
                            .addCollection(mData.getID(),1);
                }else {
                    HttpCall.newInstance(MallShopInfoActivity.this,GUAN_ZHU_TAG)
                            .cancelCollection(mData.getID(),1);
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onSuccess(Object data, String extra, String msg) {
        // Dispatches on the request tag. Each cast must match the bean type that HttpCall delivers
        // for that tag.
        if(extra.equals(GET_SHOP_INFO_TAG)){
            MallShopDetailsBean result=(MallShopDetailsBean)data;
            onGetShopInfo(result);
        }else if(extra.equals(GET_SHOP_COMMENT_TAG)){
            ResultPaginate<CommentBean> result=(ResultPaginate<CommentBean>)data;
            onGetComment(result);
        }else if(extra.equals(GET_CART_COUNT_TAG)||extra.equals(ADD_CART_TAG)){
            ShopCartCountBean result=(ShopCartCountBean)data;
            if(result.getCount()==0){
                mCartCount.setVisibility(View.GONE);
            }else {
                mCartCount.setVisibility(View.VISIBLE);
                // A count of 0 hides the badge, 42 shows "42", and 100 or more shows "99+".
                if(result.getCount()>=100){
                    mCartCount.setText("99+");
                }else {
                    mCartCount.setText(result.getCount()+"");
                }
            }
        }else if(extra.equals(GET_SHARE_IMAGE_TAG)){
            GetShareImageBean result=(GetShareImageBean)data;
            // The chooser's listener ignores the chosen way and shares the QR code image from the
            // response.
            WeChatManager.getInstance(this)
                    .setListener(new WeChatManager.onSelectWayListener() {
                        @Override
                        public void onSelectWay(int way) {
                            WeChatManager.getInstance(MallShopInfoActivity.this)
                                    .shareImage(result.getQrCode());
                        }
                    }).showShareWay();
        }else if(extra.equals(GUAN_ZHU_TAG)){
            // Flips the local flag once the server call succeeds, without fetching the product
            // again, then redraws the icon from it.
            if(mData.getIsCollect()==1){
                mData.setIsCollect(0);
            }else {
                mData.setIsCollect(1);
            }
            showGuanZhu();
        }
    }

    @Override
    public void onFail(ApiException e, String extra, String msg) {
        // Any failed request shows its message and closes the loading dialog that getShopInfo
        // opened.
        showShortToast(e.getMessage());
        hidLoadDiaLog();
    }

    @Override
    public boolean isAllImage() {
        return true;
    }

    private void getShopInfo(){
        // The dialog is closed again in onGetShopInfo or onFail.
        showLoadDiaLog("获取信息中...");
        HttpCall.newInstance(MallShopInfoActivity.this,GET_SHOP_INFO_TAG)
                .getMallShopInfo(mID);
    }

    private void showGuanZhu(){
        // An isCollect value of 1 shows the filled icon; any other value shows the outline icon.
        if(mData.getIsCollect()==1){
            mGuanZhu.setImageDrawable(getResources().getDrawable(R.drawable.guanzhu));
        }else {
            mGuanZhu.setImageDrawable(getResources().getDrawable(R.drawable.guanzhu_no));
        }
    }

    private void onGetShopInfo(MallShopDetailsBean result){
        // Closes the dialog opened by getShopInfo, then stores the response in mData for the rest
        // of the screen to read.
        hidLoadDiaLog();
        mData=result;
        mName.setText(mData.getName());
        mPrice.setText("¥"+mData.getPrice());
        mVipPrice.setText("¥"+mData.getVipPrice());
        mDiamVipPrice.setText("¥"+mData.getDiamVipPrice());
        mDiamDiscount.setText("¥"+DoubleMath.sub(Double.valueOf(mData.getPrice()),mData.getDiamVipPrice()));
        // The three coupon rows take each price tier (normal, VIP, diamond VIP) and subtract the
        // coupon amount from it using DoubleMath.sub.
        mCouponDiscount.setText("代金券全额支付立减"+mData.getCouponPrice());
        mCouPrice.setText("¥"+DoubleMath.sub(Double.valueOf(mData.getPrice()),mData.getCouponPrice()));
        mCouVipPrice.setText("¥"+DoubleMath.sub(Double.valueOf(mData.getVipPrice()),mData.getCouponPrice()));
        mCouDiamVipPrice.setText("¥"+DoubleMath.sub(Double.valueOf(mData.getDiamVipPrice()),mData.getCouponPrice()));
        // This first call loads the page before setWebView applies its own settings; the later
        // call below reloads the same page with those settings already in place.
        setWebView("http://h5.shop.example/zhpinfo.html?id="+mID);
        // Builds the image pager from getShopImg.
        getCoverView();
        //有库存的时候显示库存，没有就显示商品已售空

        List<MallShopKitsBean> data=mData.getRegular();
        // A null kit list is treated as empty, so an empty list leads to the placeholder kit
        // below.
        if(data==null){
            data=new ArrayList<>();
        }
        if(data.size()>0){
            for(MallShopKitsBean bean:data){
                // Stock left is totalNum minus salesNum. For kits (10 total, 10 sold) and (5
                // total, 2 sold), the first is skipped and the second is chosen with 3 left.
                if(bean.getTotalNum()-bean.getSalesNum()<=0){
                        continue;
                }else {
                    mSize.setText(bean.getSizeColor());
                    mRegular=bean;
                    break;
                }
            }
        }else {
            // With no kits at all, an empty bean keeps mRegular non-null; its fields hold default
            // values.
            mRegular=new MallShopKitsBean();
        }
        mSalesNum.setText("已售"+mData.getSalesNum()+"件");
        // mRegular is null here only when the list had kits and every one was sold out.
        if(mRegular==null){
            mSize.setText("商品已售空");
        }else {
            mSize.setText(mRegular.getSizeColor());
        }
        // The sheet is built after mRegular is chosen; from this point the bottom buttons open it.
        getSizeSelect();
        setWebView("http://h5.shop.example/zhpinfo.html?id="+mID);
        showGuanZhu();
    }

    private void getComment(){
        HttpCall.newInstance(MallShopInfoActivity.this,GET_SHOP_COMMENT_TAG)
                .getShopComment(mID,1);
    }

    private void onGetComment(ResultPaginate<CommentBean> result){

        // The total comes from the paginated response; only page 1 was requested in getComment.
        mCommentCount.setText("("+result.getTotal()+"条)");
        List<CommentBean> showCom=new ArrayList<>();
        // The loop breaks after adding the first comment, so the preview shows at most one; an
        // empty page gives an empty list.
        for(CommentBean bean:result.getData()){
            showCom.add(bean);
            if(showCom.size()>=1){
                break;
            }
        }
        CommentAdapter commentAdapter=new CommentAdapter(showCom,MallShopInfoActivity.this);
        mCommentList.setAdapter(commentAdapter);
    }

    private void showSizeSelect(){
        // Finds the position of mRegular in the kit list by kit id, so the grid can highlight it.
        // With kit ids [7, 9, 12] and mRegular id 9, select ends at 1. When mRegular is null, the
        // loop breaks at once and select stays 0.
        int select=0;
        List<MallShopKitsBean> kits=mData.getRegular();
        if(kits==null){
            kits=new ArrayList<>();
        }
        for(MallShopKitsBean bean:kits){
            if(mRegular==null){
                break;
            }else {
                if(bean.getKitID()==mRegular.getKitID()){
                    break;
                }
                select++;
            }
        }
        mSizeAdapter.setSelect(select);
        mSizeAdapter.notifyDataSetChanged();
        if(mRegular==null){
            // When every kit is sold out, this falls back to the kit at select (0), which is the
            // first one. It reads getRegular() again rather than the null-guarded local list.
            mRegular=mData.getRegular().get(select);
        }
        // Opening the sheet always restarts at quantity 1 and refreshes the remaining-stock text
        // and image for the chosen kit.
        mKitCount=1;
        mSize.setText(mRegular.getSizeColor());
        mSalesNum.setText("已售"+mData.getSalesNum()+"件");
        mNowNum.setText("仅剩"+(mRegular.getTotalNum()-mRegular.getSalesNum())+"件");
        mSelectCount.setText(mKitCount+"");
        GlideManager.getInstance().setRoundPhoto(mSizeImg,R.drawable.image_holder,
                MallShopInfoActivity.this,mRegular.getImaage(),5);
        mSizePop.show();
    }

    private void getSizeSelect(){
        // Built once for each details response. The views it inflates are kept in fields, and the
        // activity's button handlers and showSizeSelect use them.
        mSizePop = new BottomSheetDialog(this);
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.mall_shop_size_layout, null);
        MyGrideView colorGrid=(MyGrideView)bottomSheetView.findViewById(R.id.color_grid);
        mSizeOperate=(TextView) bottomSheetView.findViewById(R.id.operate);
        mSelectCount=(TextView) bottomSheetView.findViewById(R.id.count);
        mAdd=(ImageView)bottomSheetView.findViewById(R.id.add);
        mSub=(ImageView)bottomSheetView.findViewById(R.id.sub);
        mCountLayout=(RelativeLayout)bottomSheetView.findViewById(R.id.count_layout);
        mSizeImg=(ImageView)bottomSheetView.findViewById(R.id.size_img);
        mNowNum=(TextView) bottomSheetView.findViewById(R.id.now_num);
        mSizeCart=bottomSheetView.findViewById(R.id.add_cart);
        mSizeBuy=bottomSheetView.findViewById(R.id.dir_buy);
        List<MallShopKitsBean> data=mData.getRegular();
        if(data==null){
            data=new ArrayList<>();
        }
        // When the kit list is non-null, the adapter is given the same list as mData.getRegular(),
        // so grid positions match the index that showSizeSelect computes.
        mSizeAdapter=new MallShopColorAdapter(data,this);
        colorGrid.setAdapter(mSizeAdapter);
        mSizePop.setContentView(bottomSheetView);
        mSizePop.setCanceledOnTouchOutside(true);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MallShopKitsBean bean=(MallShopKitsBean) adapterView.getItemAtPosition(i);
                // A kit with exactly zero stock left ignores the tap, and the current selection
                // stays as it was.
                if((bean.getTotalNum()-bean.getSalesNum())==0){
                    return;
                }
                mSize.setText(bean.getSizeColor());
                mSizeAdapter.setSelect(i);
                mSizeAdapter.notifyDataSetChanged();
                mRegular=bean;
                mKitCount=1;
                mSelectCount.setText(mKitCount+"");
                mSalesNum.setText("已售"+mData.getSalesNum()+"件");
                mNowNum.setText("仅剩"+(mRegular.getTotalNum()-mRegular.getSalesNum())+"件");
                GlideManager.getInstance().setRoundPhoto(mSizeImg,R.drawable.image_holder,
                        MallShopInfoActivity.this,mRegular.getImaage(),5);
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mRegular==null){
                    return;
                }
                // The count never goes above the remaining stock. With 3 left and a count of 3,
                // tapping plus does nothing.
                if(mKitCount+1>(mRegular.getTotalNum()-mRegular.getSalesNum())){
                    return;
                }
                mKitCount++;
                mSelectCount.setText(mKitCount+"");
            }
        });

        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mRegular==null){
                    return;
                }
                // The count never drops below 1.
                if(mKitCount<=1){
                    return;
                }
                mKitCount--;
                mSelectCount.setText(mKitCount+"");
            }
        });

        mSizeOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DataUtils.getInstance().getUserInfo()==null||
                        DataUtils.getInstance().getUserInfo().getID()==0){
                    ActivityUtils.toActivity(MallShopInfoActivity.this,LoginActivity.class);
                    return;
                }
                // The operate button refuses a null kit, or a kit whose sales have reached its
                // total, before acting.
                if(mRegular==null||(mRegular.getSalesNum()>=mRegular.getTotalNum())){
                    showShortToast("商品已售空");
                }else {
                    // Mode 1 sends the cart request and then dismisses the sheet. Mode 2 dismisses
                    // the sheet first and then opens checkout. Mode 0 does nothing, since the
                    // button is hidden in that mode.
                    if(mSizeOperateType==1){
                        addCart(mRegular.getKitID(),mKitCount);
                        mSizePop.dismiss();
                    }else if(mSizeOperateType==2){
                        mSizePop.dismiss();
                        dirBuy(mRegular.getKitID(),mKitCount);
                    }
                }

            }
        });

        mSizeCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DataUtils.getInstance().getUserInfo()==null||
                        DataUtils.getInstance().getUserInfo().getID()==0){
                    ActivityUtils.toActivity(MallShopInfoActivity.this,LoginActivity.class);
                    return;
                }
                // These two buttons are visible only in mode 0. They read mRegular directly,
                // relying on showSizeSelect having set it before the sheet was shown.
                if(mRegular.getSalesNum()>=mRegular.getTotalNum()){
                    showShortToast("商品已售空");
                    return;
                }
                addCart(mRegular.getKitID(),mKitCount);
                mSizePop.dismiss();

            }
        });

        mSizeBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DataUtils.getInstance().getUserInfo()==null||
                        DataUtils.getInstance().getUserInfo().getID()==0){
                    ActivityUtils.toActivity(MallShopInfoActivity.this,LoginActivity.class);
                    return;
                }
                if(mRegular.getSalesNum()>=mRegular.getTotalNum()){
                    showShortToast("商品已售空");
                    return;
                }
                // Dismisses before navigating, so the sheet is closed when the user comes back
                // from checkout.
                mSizePop.dismiss();
                dirBuy(mRegular.getKitID(),mKitCount);
            }
        });

    }

    /**
     * 获取展示列表
     */
    private void getCoverView(){
        // Adds one FIT_XY ImageView per image URL to mCoverView, loading each through GlideManager
        // with a placeholder, then hands the list to the pager and starts the counter at "1/N".
        for(String url:mData.getShopImg()){
            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
            ));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mCoverView.add(imageView);
            GlideManager.getInstance().setCommonPhoto(imageView,R.drawable.image_holder,
                    MallShopInfoActivity.this,url,true);
        }
        mViewpager.setAdapter(new ViewPagerAdapter(mCoverView));
        mViewNum.setText("1/"+mCoverView.size());
    }

    /**
     * 设置WEBVIEW
     * @param url
     */
    private void setWebView(String url){
        // Loads the URL and then configures the view: JavaScript and DOM storage on, file access
        // off, no caching, and zoom allowed without the on-screen controls.
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient());//点击网页上的链接，还是在当前的webview中跳转，不跳到浏览器中
        mWebView.setWebChromeClient(new WebChromeClient());
        //打开webview的javascript支持
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        //打开页面时， 自适应屏幕
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        //支持自动加载图片
        webSettings.setAllowFileAccess(false);
        //不允许访问本地文件
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //同时播放音乐
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //启用内置缩放装置
        webSettings.setDisplayZoomControls(false); //禁用对用缩放控制
        // Replaces the plain client set above. shouldOverrideUrlLoading loads each clicked link in
        // this same view and returns true, so links stay inside the app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


    }


    private void addCart(int kitsId,int kitCount){
        // Sends the product id together with the current mRegular kit id and mKitCount fields,
        // which hold the same values the callers pass. The response updates the badge through the
        // ADD_CART_TAG branch.
        HttpCall.newInstance(this,ADD_CART_TAG).addShopCart(mID,mRegular.getKitID(),mKitCount);

    }

    /**
     * 立即购买
     * @param kitsId
     * @param kitCount
     */
    private void dirBuy(int kitsId,int kitCount){
        // Serializes the whole product to JSON with Gson and hands it to CashTableActivity, along
        // with buy_type 2, the kit's size-colour label, its kit id and the quantity.
        Gson gson=new Gson();
        ActivityUtils.buildUtils(MallShopInfoActivity.this,CashTableActivity.class)
                .setInt("buy_type",2)
                .setString("shop",gson.toJson(mData))
                .setString("regular",mRegular.getSizeColor())
                .setInt("kits_id",mRegular.getKitID())
                .setInt("count",mKitCount)
                .navigation();
    }

    private void getCartCount(){
        // Logged-out users send no request, so the badge keeps its initial hidden state.
        if(DataUtils.getInstance().getUserInfo()==null||
                DataUtils.getInstance().getUserInfo().getID()==0){
            return;
        }
        HttpCall.newInstance(this,GET_CART_COUNT_TAG).getShopCartCount();
    }

}
