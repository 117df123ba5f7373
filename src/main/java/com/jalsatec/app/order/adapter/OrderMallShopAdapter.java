/*
 * Shows the products of one mall order, each row with its name, image, size, count, role price,
 * voucher deduction, the unit price after a full voucher, and the total. The order's paid and
 * logistics flags, given once to the constructor, decide whether each row shows a review button.
 * Each row's own review flag decides whether that button is enabled. A tap on it reports the order
 * id together with the product's shop id to OrderCallback.
 */
package com.jalsatec.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.image.GlideManager;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.OrderShopBean;
import com.jalsatec.app.order.callback.OrderCallback;

import java.util.List;

public class OrderMallShopAdapter extends BaseAdapter {

    private List<OrderShopBean> mList;
    private Context mContext;
    private OrderCallback mCallback;
    /**
     * Together with isLogistics, this must equal 1 for the review button to be shown on any row.
     */
    private int isPay = 0;
    private int isLogistics = 0;
    private int mOrderID = 0;

    public OrderMallShopAdapter(List<OrderShopBean> mList, Context mContext, int isPay, int isLogistics, int orderID, OrderCallback callback) {
        this.mList = mList;
        this.mContext = mContext;
        this.isPay = isPay;
        this.isLogistics = isLogistics;
        this.mCallback = callback;
        this.mOrderID = orderID;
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
        MallShopHolder holder;
        // As in the other order adapters, only a new row is inflated. A recycled row reuses the
        // holder from its tag, so each bind must set every field.
        if (view == null) {
            holder = new MallShopHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.order_mall_shop_layout, null);
            holder.image = view.findViewById(R.id.image);
            holder.name = view.findViewById(R.id.name);
            holder.price = view.findViewById(R.id.price);
            holder.comment = view.findViewById(R.id.comment);
            holder.coupon_unit = view.findViewById(R.id.coupon_unit);
            holder.coupon_price = view.findViewById(R.id.coupon_price);
            holder.size = view.findViewById(R.id.size);
            holder.count = view.findViewById(R.id.count);
            holder.total_price = view.findViewById(R.id.total_price);
            view.setTag(holder);
        } else {
            holder = (MallShopHolder) view.getTag();
        }

        final OrderShopBean data = mList.get(i);
        holder.name.setText(data.getShopName());

        SpanUtils.create()
                .addAbsSizeSection("总价:", DensityUtils.sp2px(mContext, 12))
                .addForeColorSection("¥" + data.getPrice(), mContext.getResources().getColor(R.color.red_light))
                .showIn(holder.total_price);

        // getCouponPayNum returns a string. A positive amount is shown with a minus sign, zero or
        // less shows a fixed ¥0.00, and null or non-numeric text throws from Double.valueOf.
        if (Double.valueOf(data.getCouponPayNum()) > 0) {
            holder.coupon_price.setText("-¥" + data.getCouponPayNum());
        } else {
            holder.coupon_price.setText("¥0.00");
        }
        holder.size.setText(data.getColorSize());
        holder.count.setText("x" + data.getCount());
        holder.price.setText("¥" + data.getRolePrice());

        // The unit price after a full voucher is the role price minus the coupon price; for
        // example, 99 and 20 give 79.
        holder.coupon_unit.setText("¥" + DoubleMath.sub(data.getRolePrice(), data.getCouponPrice()));
        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, data.getCoverImage(), 5);

        // Review is possible only for orders that are paid and at logistics 1; otherwise the
        // button is removed. A button disabled because the product is already reviewed does not
        // fire the listener below.
        if (isPay == 1 && isLogistics == 1) {
            holder.comment.setVisibility(View.VISIBLE);
            if (data.getIsComment() == 0) {
                holder.comment.setText("评价");
                holder.comment.setEnabled(true);
            } else {
                holder.comment.setText("已评价");
                holder.comment.setEnabled(false);
            }
        } else {
            holder.comment.setVisibility(View.GONE);
        }


        // The listener is set on every bind so that it captures this row's data. mOrderID is the
        // same for every row.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onCommentClick(mOrderID, data.getShopID());
            }
        });

        return view;
    }

    /**
     * Cached child views of one product row, kept in the row's tag.
     */
    class MallShopHolder {
        ImageView image;
        TextView comment;
        TextView name;
        TextView size;
        TextView count;
        TextView coupon_price;
        TextView price;
        TextView coupon_unit;
        TextView total_price;
    }

}
