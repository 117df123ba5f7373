/*
 * Lists a category's products in two hand-built staggered columns inside a RelativeLayout, with
 * sort tabs, paging through pull-to-refresh and load-more, and a cart-count badge. initView reads
 * the intent extras, wires the listeners and starts the first list and cart-count requests. Each
 * sort tab or refresh resets mPage to 1 and calls getShopList, which tags the request with its
 * parameters. onSuccess routes answers by tag: a matching list answer goes to onGetShopList, which
 * adds one view per item through getShopView and then advances mPage. A cart-count answer updates
 * the badge.
 */
package com.jalsatec.app.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.calnovik.baselib.view.GiftView;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.ActivityEvent;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.bean.ShopCartCountBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallShopActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private ImageView mBack;
    private TextView mZongHe, mXiaoLiang, mJiaGe, mZuiXin, mCartCount;
    private SmartRefreshLayout mRefresh;
    private RelativeLayout mShopCart, mSearch, mContainer;
    private GiftView mCartGif;
    private MyGrideView mShopList;
    /**
     * The sort fields use 0 for off; showSort shows 1 with a down arrow and 2 with an up arrow.
     * The click handlers keep at most one of the three nonzero.
     */
    private int mSortXiaoliang = 0;
    private int mSortJiage = 0, mSortTime;
    /**
     * Category id taken from the "classify_id" extra, or 0 when the extra is absent.
     */
    private int mClassiftID = 0;
    /**
     * Page number sent with the next list request. It is reset to 1 for a fresh list and
     * incremented only after a successful load.
     */
    private int mPage = 1;
    private String GET_SHOP_LIST_TAG = "GET_SHOP_LIST_TAG";
    private String GET_CART_COUNT = "GET_CART_COUNT";
    /**
     * The tag of the latest list request. It carries the request's parameters, so an earlier
     * request for another sort or page has another tag and its answer is dropped.
     */
    private String mListTag;
    /**
     * Every item loaded so far, in display order. The index of an item here is the index passed to
     * getShopView.
     */
    private List<ShopBean> mData;
    private String mName = "";
    /**
     * An item width of 0 means the column sizes have not been computed yet; onGetShopList fills
     * them on the first load.
     */
    private int mShopItemWidth = 0;
    private int mSHopItemHeight = 0;
    private int mShopHorizontalMargin = 0;
    /**
     * Running bottom of the left and right columns in pixels. Each becomes the top margin of the
     * next item placed in that column.
     */
    private int mLeftMarginTop = 0;
    private int mRightMarginTop = 0;
    private int mShopVerticalMargin = 0;
    private TopBarView mTopView;

    /**
     * Optional "ids" extra, sent as a list filter only when non-empty.
     */
    private String mIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.mall_shop_list_layout);
        mBack = getViewById(R.id.back);
        mZongHe = getViewById(R.id.zonghe);
        mXiaoLiang = getViewById(R.id.xiaoliang);
        mJiaGe = getViewById(R.id.jiage);
        mZuiXin = getViewById(R.id.zuixin);
        mRefresh = getViewById(R.id.refresh);
        mShopCart = getViewById(R.id.shop_cart);
        mCartCount = getViewById(R.id.cart_count);
        mSearch = getViewById(R.id.search);
        mContainer = getViewById(R.id.shop_container);
        mCartGif = getViewById(R.id.cart_gif);

        RefreshUtils.defaultRefresh(mRefresh, this);
        // setListener is called here, after every view has been found, because the listeners
        // dereference those fields.
        setListener();
        mSortXiaoliang = 0;
        mSortJiage = 0;
        mSortTime = 0;
        mClassiftID = getIntent().getIntExtra("classify_id", 0);
        mName = getIntent().getStringExtra("name");
        if (mName == null) {
            mName = "";
        }

        mIds = getIntent().getStringExtra("ids");
        String title = getIntent().getStringExtra("title");
        if (title != null && !title.isEmpty()) {
        }
        showSort();
        // The list must exist before getShopList, since its answer is appended to mData.
        mData = new ArrayList<>();
        getShopList();
        getCartCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the count again on every resume, so the badge reflects changes made in the cart
        // or detail screens.
        getCartCount();
        mCartGif.setMovieResource(R.raw.cart);
    }

    /**
     * When all three sorts are 0, the overall tab is highlighted and the others show plain labels.
     * Otherwise only the active tab gets price_color, and the sales and price tabs also get an
     * arrow for their direction.
     */
    private void showSort() {
        mZongHe.setText("综合");
        if (mSortTime == 0 && mSortJiage == 0 && mSortXiaoliang == 0) {
            mXiaoLiang.setText("销量");
            mJiaGe.setText("价格");
            mZuiXin.setText("最新上架");
            mZongHe.setTextColor(getResources().getColor(R.color.price_color));
            mXiaoLiang.setTextColor(getResources().getColor(R.color.text_black));
            mJiaGe.setTextColor(getResources().getColor(R.color.text_black));
            mZuiXin.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            mZongHe.setTextColor(getResources().getColor(R.color.text_black));
            if (mSortXiaoliang == 0) {
                mXiaoLiang.setTextColor(getResources().getColor(R.color.text_black));
                mXiaoLiang.setText("销量");
            } else {
                mXiaoLiang.setTextColor(getResources().getColor(R.color.price_color));
                if (mSortXiaoliang == 2) {
                    mXiaoLiang.setText("销量∧");
                } else if (mSortXiaoliang == 1) {
                    mXiaoLiang.setText("销量∨");
                }
            }
            if (mSortJiage == 0) {
                mJiaGe.setTextColor(getResources().getColor(R.color.text_black));
                mJiaGe.setText("价格");
            } else {
                mJiaGe.setTextColor(getResources().getColor(R.color.price_color));
                if (mSortJiage == 2) {
                    mJiaGe.setText("价格∧");
                } else if (mSortJiage == 1) {
                    mJiaGe.setText("价格∨");
                }
            }
            if (mSortTime == 0) {
                mZuiXin.setTextColor(getResources().getColor(R.color.text_black));
                mZuiXin.setText("最新上架");
            } else {
                mZuiXin.setTextColor(getResources().getColor(R.color.price_color));
                if (mSortTime == 2) {
                    mZuiXin.setText("最新上架");
                } else if (mSortTime == 1) {
                    mZuiXin.setText("最新上架");
                }
            }
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(MallShopActivity.this, SearchActivity.class).setInt("type", 3).navigation();
            }
        });
        mXiaoLiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortJiage = 0;
                mSortTime = 0;
                mPage = 1;
                // Clicking cycles the value 0→1→2→1→2…, so the first click sorts one way and later
                // clicks alternate.
                if (mSortXiaoliang == 0) {
                    mSortXiaoliang = 1;
                } else if (mSortXiaoliang == 1) {
                    mSortXiaoliang = 2;
                } else {
                    mSortXiaoliang = 1;
                }
                showSort();
                getShopList();
            }
        });
        mJiaGe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortXiaoliang = 0;
                mSortTime = 0;
                mPage = 1;
                if (mSortJiage == 0) {
                    mSortJiage = 1;
                } else if (mSortJiage == 1) {
                    mSortJiage = 2;
                } else {
                    mSortJiage = 1;
                }
                showSort();
                getShopList();
            }
        });
        mZuiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortXiaoliang = 0;
                mSortJiage = 0;
                // The newest tab always sets 1, so it has only one direction.
                mSortTime = 1;
                mPage = 1;
                showSort();
                getShopList();
            }
        });
        mZongHe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortTime = 0;
                mSortXiaoliang = 0;
                mSortJiage = 0;
                mPage = 1;
                showSort();
                getShopList();
            }
        });
        // Load-more keeps mPage as onGetShopList left it, so it asks for the next page.
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getShopList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getShopList();
            }
        });
        mShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user, or one whose ID is 0, counts as logged out and is sent to login
                // instead of the cart.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(MallShopActivity.this, LoginActivity.class);
                } else {
                    ActivityUtils.toActivity(MallShopActivity.this, ShopCartActivity.class);
                }
            }
        });
    }

    @Override
    public boolean getStatusBlack() {
        return false;
    }

    @Override
    public boolean isAllImage() {
        return true;
    }

    private void getShopList() {
        Map<String, String> params = new HashMap<>();
        params.put("classify_id", "" + mClassiftID);
        // Only one sort parameter is sent, checked in the order time, price, sales; since at most
        // one is nonzero, this picks the active one.
        if (mSortTime != 0) {
            params.put("sort_time", "" + mSortTime);
        } else if (mSortJiage != 0) {
            params.put("sort_price", "" + mSortJiage);
        } else if (mSortXiaoliang != 0) {
            params.put("sort_sale", "" + mSortXiaoliang);
        }

        if (mName != null && mName.length() > 0) {
            params.put("name", mName);
        }

        if(mIds != null && !mIds.isEmpty()){
            params.put("ids",mIds);
        }

        params.put("page", "" + mPage);
        // The tag is the prefix followed by the map's text, for example {page=2, classify_id=5}. A
        // later request with another page or sort therefore gets another tag.
        mListTag = GET_SHOP_LIST_TAG + params;
        HttpCall.newInstance(this, mListTag).getMallShop(params);
    }

    @Override
    public void onSuccess(Object data, String dataName, String msg) {
        // A list answer is used only if its tag equals the latest request's tag, so answers from
        // superseded requests fall through and are ignored.
        if (dataName.equals(mListTag)) {
            List<ShopBean> shopBeans = (List<ShopBean>) data;
            onGetShopList(shopBeans);
        } else if (dataName.equals(GET_CART_COUNT)) {
            ShopCartCountBean shopCartCountBean = (ShopCartCountBean) data;
            // The badge is hidden at 0, shows "99+" from 100 upward, and otherwise shows the
            // number. For example, 99 shows "99" and 100 shows "99+".
            if (shopCartCountBean.getCount() == 0) {
                mCartCount.setVisibility(View.GONE);
            } else if (shopCartCountBean.getCount() >= 100) {
                mCartCount.setVisibility(View.VISIBLE);
                mCartCount.setText("99+");
            } else {
                mCartCount.setVisibility(View.VISIBLE);
                mCartCount.setText("" + shopCartCountBean.getCount());
            }
        }
    }

    @Override
    public void onFail(ApiException e, String dataName, String msg) {
        // Only the current list request stops the refresh indicator, while every failure shows a
        // toast. mPage is not advanced, so load-more retries the same page.
        if (dataName.equals(mListTag)) {
            RefreshUtils.finishRefresh(mRefresh, true);
        }
        showShortToast(e.getMessage());
    }

    private void onGetShopList(List<ShopBean> shopBeans) {
        // Page 1 replaces the whole list: data, views and both column offsets start over.
        if (mPage == 1) {
            mData.clear();
            mContainer.removeAllViews();
            mLeftMarginTop = 0;
            mRightMarginTop = 0;
        }
        // New items get indices after the existing ones, so column parity continues across pages.
        // For example, the first item of page 2 after 10 items has index 10 and goes left.
        int starIndex = mData.size();
        mData.addAll(shopBeans);
        // Sizes are computed once, from the container's width at the first load. Each column gets
        // half the width minus 10dp. For example, with a 1080px container and 10dp equal to 30px,
        // each item is 510px wide.
        if (mShopItemWidth == 0) {
            mShopItemWidth = mContainer.getWidth() / 2 - DensityUtils.dp2px(this, 10);
            mShopHorizontalMargin = DensityUtils.dp2px(this, 5);
            mShopVerticalMargin = DensityUtils.dp2px(this, 15);
            //先将view绘制出来
            measureView();
        }
        for (int i = 0; i < shopBeans.size(); i++) {
            View view = getShopView(i + starIndex);
            mContainer.addView(view);
        }
        RefreshUtils.finishRefresh(mRefresh, true);
        // Incremented only on success, so it always names the next page to request.
        mPage++;
    }

    /**
     * Measures one unbound item layout to get its natural height with the layout's default image
     * size, stored in mSHopItemHeight. Because the view is inflated without a parent it has no
     * layout params, so the fallback is used.
     */
    private void measureView() {
        View view = LayoutInflater.from(this).inflate(R.layout.mall_shop_item_layout, null);
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a zero, unspecified parent spec, the width is measured without a limit.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,

                0, p.width);

        int lpHeight = p.height;

        int childHeightSpec;
        // A fixed positive height is measured exactly; MATCH_PARENT or WRAP_CONTENT is measured
        // unconstrained.
        if (lpHeight > 0) {

            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);

        } else {

            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        }

        view.measure(childWidthSpec, childHeightSpec);
        mSHopItemHeight = view.getMeasuredHeight();
    }

    /**
     * Builds and positions the view for mData.get(index). It depends on mShopItemWidth and
     * mSHopItemHeight being set, and it advances one column offset as a side effect, so views must
     * be built in index order.
     */
    private View getShopView(final int index) {
        ShopBean shopBean = mData.get(index);
        View view = LayoutInflater.from(this).inflate(R.layout.mall_shop_item_layout, null);
        // image item_width/item_height = 宽/高
        // 所以item_height = image_height * item_widht/image_width
        int width = 0;
        if (index == 0) {
            width = mShopItemWidth;
        } else {
            width = mShopItemWidth;
        }
        // The image height keeps the cover's aspect ratio at the column width. For example, width
        // 510 and a 600×800 cover give 510×800/600 = 680.
        int height = (int) (width * (shopBean.getCoverHeight() * 1.0 / shopBean.getCoverWidth()));
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Odd indices go in the right column, aligned to the parent's right edge, and even indices
        // go in the left column. Columns alternate by index, not by which one is shorter.
        if (index % 2 == 1) {
            itemLayoutParams.setMargins(0, mRightMarginTop, mShopHorizontalMargin,
                    mShopVerticalMargin);
            itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            itemLayoutParams.setMargins(mShopHorizontalMargin, mLeftMarginTop, 0,
                    mShopVerticalMargin);

        }

        TextView vipPrice = view.findViewById(R.id.vip_price);
        TextView diamVIpPrice = view.findViewById(R.id.diamvip_price);
        ImageView imageView = view.findViewById(R.id.image);
        TextView name = view.findViewById(R.id.name);
        TextView price = view.findViewById(R.id.price);
        TextView sales_num = view.findViewById(R.id.sales_num);
        RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int defualtHeight = paramsImage.height;
        paramsImage.height = height;

        // The item height is the measured template height plus the change in image height. For
        // example, a template of 900 with a default image of 500 and a new image of 680 gives
        // 1080.
        int newItemHeight = mSHopItemHeight + (height - defualtHeight);
        itemLayoutParams.height = newItemHeight;
        view.setLayoutParams(itemLayoutParams);
        // The column just used moves down by this item's height plus the vertical gap, giving the
        // next top margin in that column.
        if (index % 2 == 0) {
            mLeftMarginTop = mLeftMarginTop + newItemHeight + mShopVerticalMargin;
        } else {
            mRightMarginTop = mRightMarginTop + newItemHeight + mShopVerticalMargin;
        }
        name.setText(shopBean.getName());
        price.setText("¥" + shopBean.getPrice());
        vipPrice.setText("¥" + shopBean.getDiamVipPrice());
        sales_num.setText("已售" + shopBean.getSalesNum());
        Long starTime = System.currentTimeMillis();
        // Loads the cover into the image with R.drawable.image_holder as placeholder, rounding
        // only the top corners with a radius argument of 9.
        GlideManager.getInstance().setRoundPhoto(imageView, R.drawable.image_holder, this,
                shopBean.getHomeCover(), 9, GlideRoundedCornersTransform.CornerType.TOP);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured, so the click reads mData at click time. Request code 101 is
                // matched in onActivityResult.
                ActivityUtils.buildUtils(MallShopActivity.this, MallShopInfoActivity.class)
                        .setInt("id", mData.get(index).getID())
                        .navigationForResult(101);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the detail screen returns RESULT_OK for request 101, a TO_HOME event is posted on
        // RxBus and this screen closes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                RxBus.getIntance().post(new ActivityEvent(ActivityEvent.TO_HOME));
                finish();
            }
        }
    }

    private void getCartCount() {
        // When logged out, the badge is hidden and no request is sent; otherwise the answer
        // arrives in onSuccess under GET_CART_COUNT.
        if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
            mCartCount.setVisibility(View.GONE);
        } else {
            HttpCall.newInstance(this, GET_CART_COUNT).getShopCartCount();
        }
    }

}
