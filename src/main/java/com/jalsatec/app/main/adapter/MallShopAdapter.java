/*
 * Lists shop items with a cover image, three prices and a collect icon, and also serves as the
 * HTTP callback for toggling that icon. A tap sends the user to LoginActivity when there is no
 * user info or its ID is 0; otherwise it starts an add or cancel collection request tagged with
 * ATTENTION_TAG, with the item's ID as the mark. onSuccess finds the item by that mark, flips its
 * collect flag, redraws the list and notifies the optional CollectionCallback, while onFail shows
 * the error message as a toast. The local flag changes only after the request succeeds.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovik.baselib.Utils.ActivityUtils;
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

public class MallShopAdapter extends BaseAdapter implements HttpCallBase.HttpCallResponse {
    private List<ShopBean> mList;
    private Context mContext;
    private CollectionCallback mCallback;
    /**
     * Passed as the tag of every collection request and compared in onSuccess to pick out those
     * responses.
     */
    private String ATTENTION_TAG = "ATTENTION_TAG";

    public MallShopAdapter(List<ShopBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Optional; when set, it is notified after each successful collect or cancel.
     */
    public void setCallback(CollectionCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getMallShop(i, view, viewGroup);
    }

    public View getMallShop(final int pos, View view, ViewGroup viewGroup) {
        MallShopHolder holder = null;
        if (view == null) {
            holder = new MallShopHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_collect_mall_shop_layout, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.guanzhu_img = (ImageView) view.findViewById(R.id.guanzhu_img);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.vip_price = (TextView) view.findViewById(R.id.vip_price);
            holder.diamvip_price = (TextView) view.findViewById(R.id.diamvip_price);
            view.setTag(holder);
        } else {
            holder = (MallShopHolder) view.getTag();
        }
        ShopBean bean = mList.get(pos);
        holder.name.setText(bean.getName());
        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, bean.getCoverImage(), 5, GlideRoundedCornersTransform.CornerType.LEFT);
        holder.price.setText("¥" + bean.getPrice());
        holder.vip_price.setText("¥" + bean.getVipPrice());
        holder.diamvip_price.setText("¥" + bean.getDiamVipPrice());
        // Only 1 counts as collected; any other value shows the not-collected icon.
        if (bean.getIsCollect() == 1) {
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu));
        } else {
            holder.guanzhu_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guanzhu_no));
        }
        // A new listener is set on every bind, replacing the one the recycled row carried, so the
        // click always acts on this row's pos.
        holder.guanzhu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(mContext, LoginActivity.class);
                } else {
                    ShopBean bean = mList.get(pos);
                    // 0 sends an add request; any other value sends a cancel, matching the icon
                    // choice above.
                    if (bean.getIsCollect() == 0) {
                        // The item ID goes along as the mark string, so ID 42 travels as "42" and
                        // onSuccess parses it back to find the row.
                        HttpCall.newInstance(MallShopAdapter.this, ATTENTION_TAG, bean.getID() + "").addCollection(bean.getID(), 1);
                    } else {
                        HttpCall.newInstance(MallShopAdapter.this, ATTENTION_TAG, bean.getID() + "").cancelCollection(bean.getID(), 1);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onSuccess(Object object, String tag, String mark) {
        // Flips the first item whose ID equals the parsed mark: 0 becomes 1, any other value
        // becomes 0. A mark that is not a number would make Integer.valueOf throw
        // NumberFormatException.
        if (tag == ATTENTION_TAG) {
            for (ShopBean bean : mList) {
                if (bean.getID() == Integer.valueOf(mark)) {
                    if (bean.getIsCollect() == 0) {
                        bean.setIsCollect(1);
                    } else {
                        bean.setIsCollect(0);
                    }
                    notifyDataSetChanged();
                    if (mCallback != null) {
                        mCallback.onCollectionChanged();
                    }
                    // Stops at the first match, so a later item with the same ID keeps its old
                    // flag.
                    break;
                }
            }
        }
    }

    @Override
    public void onFail(ApiException error, String tag, String mark) {
        // Shows the error for any failed request, whatever its tag; the item's flag is left as it
        // was.
        Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    class MallShopHolder {
        ImageView image;
        ImageView guanzhu_img;
        TextView name;
        TextView vip_price;
        TextView diamvip_price;
        TextView price;
    }
}
