/*
 * Fetches the home recommendation list and lays the items out as a two-column staggered grid
 * inside a RelativeLayout, placing each item by its top margin. Requests go out from
 * onFragmentStartLazy and refresh() through HttpCall, with this fragment as the handler. On
 * success, each ShopRecommendBean's shop goes into mData and every child view is rebuilt. Column
 * width and base item height are measured once; each item's height is then the base height
 * adjusted to its cover's aspect ratio. Running left and right column offsets decide where the
 * next item sits, and the optional RecommendListener is told once a rebuild finishes.
 */
package com.jalsatec.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.HomeRecommendBean;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.bean.ShopRecommendBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends LazyFragment implements HttpCallBase.HttpCallResponse  {

    private RelativeLayout mShopLayout;
    private RecommendListener mListener;
    private List<ShopBean> mData;

    /**
     * Sizes in pixels are filled on the first response. A width of 0 means nothing has been
     * measured yet.
     */
    private int mShopItemWidth = 0;
    private int mSHopItemHeight = 0;
    private int mShopHorizontalMargin = 0;
    /**
     * Running top offsets of the next item in the left and right columns, reset to 0 at the start
     * of every rebuild.
     */
    private int mLeftMarginTop = 0;
    private int mRightMarginTop = 0;
    private int mShopVerticalMargin = 0;

    /**
     * Stores classify and day_off in the fragment's argument Bundle under those keys.
     */
    public static HomeRecommendFragment newInstance(int classify, int day_off){
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("classify",classify );
        bundle.putInt("day_off",day_off );
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     *
     * 设置监听回调
     * */
    public HomeRecommendFragment setListener(RecommendListener listener){
        mListener = listener;
        return this;
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.home_recommend_layout);
        mShopLayout = getViewById(R.id.shop_layout);
        // Created here, so it must exist before onSuccess calls onGetRecommend.
        mData = new ArrayList<>();
    }

    /**
     *    请求推荐接口
     * */
    private String GET_RECOMMEND_TAG = "GET_RECOMMEND_TAG";
    private void getRecommend(){
        // The arguments to getHomeRecommend are the fixed values 1, 0 and 0.
        HttpCall.newInstance(this,GET_RECOMMEND_TAG).getHomeRecommend(1,0,0);

    }

    /**
     *
     * 刷新视图
     * */
    public void refresh(){
        getRecommend();
    }

    @Override
    public void onFragmentStartLazy() {
        getRecommend();
    }

    @Override
    public void onSuccess(Object response, String tag, String id) {
        // An identity comparison with GET_RECOMMEND_TAG, the same String instance given to
        // HttpCall.
        if (tag== GET_RECOMMEND_TAG){
            HomeRecommendBean bean = (HomeRecommendBean) response;
            onGetRecommend(bean.getList());
        }
    }

    private void onGetRecommend(List<ShopRecommendBean> list) {
        mData.clear();
        for (ShopRecommendBean bean : list){
            mData.add(bean.getShop());
        }

        // Measured only once, on the first response. Example: a layout 1080px wide at density 3
        // gives 540 - 30 = 510px per item, with 15px side and 45px vertical gaps.
        if (mShopItemWidth==0){
            mShopItemWidth = (mShopLayout.getWidth()/2) - DensityUtils.dp2px(getActivity(),10);
            mShopHorizontalMargin = DensityUtils.dp2px(getActivity(),5);
            mShopVerticalMargin = DensityUtils.dp2px(getActivity(),15);
            measureView();
        }

        // All old item views are dropped and both column offsets restart at 0, so each response
        // rebuilds the whole grid from the top.
        mShopLayout.removeAllViews();
        mLeftMarginTop = 0;
        mRightMarginTop = 0;
        for (int i=0;i<mData.size();i++){
            View shop = getShopView(i);
            mShopLayout.addView(shop);
        }

        if (mListener!=null){
            mListener.onRefresh();
        }
    }

    /**
     * Finds the natural height of one item layout. Inflated with no parent, the view gets the
     * MATCH_PARENT/WRAP_CONTENT fallback params. It is then measured against a zero parent width
     * spec, and with an unspecified height unless the layout fixes a positive one.
     */
    private void measureView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_shop_recommend_item_layout, null);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height;
        int tempHeight = params.height;
        if (tempHeight > 0) {
            height = View.MeasureSpec.makeMeasureSpec(tempHeight, View.MeasureSpec.EXACTLY);
        } else {
            height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
        // This base height includes the image at its layout-defined height, which getShopView
        // later swaps for the cover-based height.
        mSHopItemHeight = view.getMeasuredHeight();
    }

    private View getShopView(final int position) {
        final ShopBean shop = mData.get(position);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_shop_recommend_item_layout,null);

        // Both branches give mShopItemWidth, so every image is as wide as its column.
        int auchWidth = 1;
        if (position==0){
            auchWidth = mShopItemWidth;
        }else{
            auchWidth = mShopItemWidth;
        }

        // The height keeps the cover's aspect ratio at column width. Example: width 510 and a
        // cover of 800x1200 give 510 * 1.5 = 765.
        int auchHeight = (int) ((auchWidth) * (shop.getCoverHeight()*1.0 /shop.getCoverWidth()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mShopItemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Items alternate by index: even positions go in the left column and odd ones are
        // right-aligned. Each takes that column's running offset as its top margin, regardless of
        // which column is shorter.
        int leftOrRight = position%2;
        if (leftOrRight==1){
            layoutParams.setMargins(0,mRightMarginTop,mShopHorizontalMargin, mShopVerticalMargin);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else{
            layoutParams.setMargins(mShopHorizontalMargin,mLeftMarginTop,0, mShopVerticalMargin);
        }

        TextView auch = view.findViewById(R.id.auch);
        TextView classify = view.findViewById(R.id.classify);
        ImageView image = view.findViewById(R.id.image);
        TextView name = view.findViewById(R.id.name);
        TextView price = view.findViewById(R.id.price);
        LinearLayout start_layout = view.findViewById(R.id.start_layout);
        TextView time = view.findViewById(R.id.time);
        LinearLayout wait_layout = view.findViewById(R.id.wait_layout);

        RelativeLayout.LayoutParams image_layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        int oldHeight = image_layoutParams.height;
        image_layoutParams.height = auchHeight;
        // The item height is the base height minus the layout's image height plus the new image
        // height. Example: base 900, old image 500 and new 765 give 1165.
        int totalHeight = mSHopItemHeight+ (auchHeight - oldHeight);
        layoutParams.height = totalHeight;
        view.setLayoutParams(layoutParams);

        // Moves the column's offset past this item and its vertical gap. Example: left offset 0
        // becomes 1165 + 45 = 1210 for the next even item.
        if (leftOrRight==0){
            mLeftMarginTop = mLeftMarginTop + totalHeight + mShopVerticalMargin;
        }else{
            mRightMarginTop = mRightMarginTop + totalHeight +mShopVerticalMargin;
        }

        name.setText(shop.getName());
        price.setText(""+shop.getPrice());
        auch.setText(""+shop.getAuctionCount());
        classify.setText(shop.getClassify().getName());


        Long now = System.currentTimeMillis();
        // The start layout shows only strictly between start and end. Otherwise the wait layout
        // shows either the formatted start time, when not yet started, or the ended text.
        if (now>shop.getStartTime() && now<shop.getEndTime()){
            start_layout.setVisibility(View.VISIBLE);
            wait_layout.setVisibility(View.GONE);
        }else{
            start_layout.setVisibility(View.GONE);
            wait_layout.setVisibility(View.VISIBLE);
            if (now<shop.getStartTime()){
                time.setText("时间"+DateUtils.TimeToDate(shop.getStartTime(),"MM-dd HH:mm:ss"));
            }else{
                time.setText("已结束");
            }
        }

        GlideManager.getInstance().setRoundPhoto(image, R.drawable.image_holder, getActivity(),
                shop.getHomeCover(),9, GlideRoundedCornersTransform.CornerType.TOP);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the auction screen, passing the item's ID under "id". The ID is read from
                // mData at click time.
                ActivityUtils.buildUtils(getActivity(), ShopPaiMaiActivity.class).setInt("id",mData.get(position).getID()).navigation();
            }
        });
        return view;
    }

    /**
     * A failed request leaves the previously built grid unchanged.
     */
    @Override
    public void onFail(ApiException e, String tag, String id) {

    }


    /**
     * Called after every successful rebuild of the grid.
     */
    public interface RecommendListener{
        void onRefresh();
    }



}
