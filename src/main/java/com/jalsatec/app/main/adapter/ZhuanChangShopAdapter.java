/*
 * Binds auction items to rows showing cover, name, reference price, starting price, bid count,
 * view count, a time-based status and a follow icon. Tapping the icon opens LoginActivity when no
 * user ID is known; otherwise it sends addCollection or cancelCollection through HttpCall. The
 * call uses this adapter as the response handler, ATTENTION_TAG as the tag and the item ID as a
 * string. onSuccess finds the item by that ID, flips its isCollect flag, redraws and notifies the
 * optional CollectionCallback. Status text is computed from the clock only at bind time, so it
 * changes only when the list is redrawn.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.callback.CollectionCallback;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;

import java.util.List;

public class ZhuanChangShopAdapter extends BaseAdapter implements HttpCallBase.HttpCallResponse {

    private List<ShopBean> mList;
    private Context mContext;
    private CollectionCallback mCallback;
    /**
     * onSuccess and onFail compare tags with ==, so it is the identity of this String instance,
     * not just its text, that marks a response as a follow request.
     */
    private String ATTENTION_TAG = "ATTENTION_TAG";

    public ZhuanChangShopAdapter(List<ShopBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    /**
     * Optional; while it is null, successful follow changes only redraw the list.
     */
    public void setCallback(CollectionCallback mCallback) {
        this.mCallback = mCallback;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getPaiMaiShop(position,convertView,parent);
    }

    public View getPaiMaiShop(final int position, View convertView, ViewGroup parent) {
        ShopHolder holder;
        if (convertView==null){
            holder = new ShopHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_zhuanqu_shop_layout,null);
            holder.image = convertView.findViewById(R.id.image);
            holder.guanzhu_img = convertView.findViewById(R.id.guanzhu_img);
            holder.name = convertView.findViewById(R.id.name);
            holder.auch = convertView.findViewById(R.id.auch);
            holder.refer_price = convertView.findViewById(R.id.refrer_price);
            holder.browse = convertView.findViewById(R.id.browse);
            holder.price = convertView.findViewById(R.id.price);
            holder.states = convertView.findViewById(R.id.states);
            holder.states_bg = convertView.findViewById(R.id.states_bg);
            convertView.setTag(holder);
        }else{
            holder = (ShopHolder) convertView.getTag();
        }

        ShopBean bean = mList.get(position);
        holder.name.setText(bean.getName());
        holder.refer_price.setText("参考价"+bean.getReferPrice());
        holder.price.setText(bean.getPrice()+"起");
        holder.auch.setText("已出价"+bean.getAuctionCount()+"次");
        holder.browse.setText(bean.getViewsCount()+"次围观");
        // Only the value 1 draws the followed icon; any other value draws the unfollowed one.
        if (bean.getIsCollect()==1){
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu));
        }else{
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu_no));
        }

        // Picks the status from the clock. After the start, the row shows ended when the item is
        // past its end or its states is 2, and in progress with time left to the end otherwise; at
        // or before the start it counts down to the start. Example: start 1000, end 5000, now
        // 3000, states 0 gives in progress with TimeDiff(5000, current time).
        Long now = System.currentTimeMillis();

        if (now>bean.getStartTime()){
            if (now>bean.getEndTime() || bean.getStates()==2){
                holder.states.setText("已结束 00:00:00");
                holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_wait));
            }else{
                holder.states.setText("进行中 "+DateUtils.TimeDiff(bean.getEndTime(),System.currentTimeMillis()));
                holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_begin));
            }
        }else{
            holder.states.setText("距开始 "+DateUtils.TimeDiff(bean.getStartTime(),now));
            holder.states_bg.setBackground(mContext.getResources().getDrawable(R.drawable.paimai_wait));
        }

        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder,
                mContext, bean.getCoverImage(),5, GlideRoundedCornersTransform.CornerType.LEFT);

        holder.guanzhu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user counts as logged in only when user info exists and its ID is nonzero.
                if (DataUtils.getInstance().getUserInfo() !=null && DataUtils.getInstance().getUserInfo().getID()!=0){
                    // The item is read again at click time, so the request uses whatever the list
                    // holds at that position then.
                    ShopBean bean = mList.get(position);
                    if (bean.getIsCollect()==0){
                        // The item ID string passed here is handed back to onSuccess and onFail as
                        // id, which is how the response finds its item.
                        HttpCall.newInstance(ZhuanChangShopAdapter.this,ATTENTION_TAG,bean.getID()+"").
                                addCollection(bean.getID(),1);
                    }else{
                        HttpCall.newInstance(ZhuanChangShopAdapter.this,ATTENTION_TAG,bean.getID()+"").
                                cancelCollection(bean.getID(),1);
                    }
                }else{
                    ActivityUtils.toActivity(mContext, LoginActivity.class);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onSuccess(Object response, String tag, String id) {
        // The flag is flipped from its current value instead of being set from the request type.
        // Only the first item whose ID parses equal to id is changed, because the method returns
        // on that match.
        if (tag == ATTENTION_TAG){
            for (ShopBean bean : mList){
                if (bean.getID()==Integer.valueOf(id)){
                    if (bean.getIsCollect()==0){
                        bean.setIsCollect(1);
                    }else{
                        bean.setIsCollect(0);
                    }
                    notifyDataSetChanged();
                    if (mCallback!=null){
                        mCallback.onCollectionChanged();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String id) {
        // A failed follow request only shows the error message, so the icon and the isCollect flag
        // stay as they were.
        if (tag == ATTENTION_TAG){
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches the child views of one auction row, kept in the row view's tag.
     */
    class ShopHolder{
        ImageView image,guanzhu_img;
        TextView name,refer_price,price,auch,browse,guanzhu_tx;
        TextView states;
        LinearLayout states_bg;
    }
}
