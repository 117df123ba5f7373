/*
 * Renders the merchant orders of one parent order, choosing a layout by shop type. Type 3 gets a
 * mall row with the merchant name, a nested OrderMallShopAdapter list and an action button. Every
 * other type gets a single-item row built from its first shop, labelled a flash-sale order for
 * type 1 and an auction order otherwise. The isPay flag set at construction switches rows between
 * an unpaid look (0) and a paid look (1), where the logistics state picks the action: 1 reminds
 * shipping, 2 confirms receipt and shows tracking, and single-item rows in later states offer a
 * review. Actions go to OrderCallback.
 */
package com.jalsatec.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.DeliveryBean;
import com.jalsatec.app.http.bean.OrderMerchantBean;
import com.jalsatec.app.order.callback.OrderCallback;
import com.jalsatec.app.order.ui.DeliveryActivity;
import com.jalsatec.app.order.ui.OrderDetailsActivity;
import com.jalsatec.app.order.ui.OrderPayActivity;
import com.jalsatec.app.views.ViewUtils;

import java.util.List;

public class OrderPayedAdapter extends BaseAdapter implements HttpCallBase.HttpCallResponse {
    private List<OrderMerchantBean> mList;
    private Context mContext;
    private OrderCallback mCallback;

    /**
     * 0 renders rows as unpaid and 1 as paid. The flag is also handed to each nested mall shop
     * adapter.
     */
    private int isPay = 0;

    /**
     * When true, taps on the mall row mask are ignored.
     */
    private boolean inDetails = false;

    /**
     * Request tag that onSuccess matches before treating the response as a DeliveryBean.
     */
    private String GET_LOGISTICS_DETAILS_TAG = "GET_LOGISTICS_DETAILS_TAG";

    public OrderPayedAdapter(List<OrderMerchantBean> mList, Context mContext, int isPay, OrderCallback mCallback) {
        this.mList = mList;
        this.mContext = mContext;
        this.mCallback = mCallback;
        this.isPay = isPay;
    }

    public void setInDetails(boolean inDetails) {
        this.inDetails = inDetails;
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

    /**
     * Two view types let the list recycle a row only into a row of the same layout.
     * getItemViewType must follow the same shop-type test as getView, or a recycled view's tag
     * would be cast to the wrong holder class.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // mall orders and other orders use different layouts
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getShopType() == 3 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mList.get(position).getShopType() == 3){
            return getMallOrderView(position,convertView,parent);
        }else {
            return getOtherOrderView(position,convertView,parent);
        }
    }
    private View getMallOrderView(int position, View convertView, ViewGroup parent) {
        PayedHolder holder = null;
        if (convertView == null) {
            holder = new PayedHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_payed_mall_layout, null);
            holder.merchant_name = convertView.findViewById(R.id.merchant_name);
            holder.order_number = convertView.findViewById(R.id.order_number);
            holder.shop_list = convertView.findViewById(R.id.shop_list);
            holder.operate = convertView.findViewById(R.id.operate);
            holder.foot = convertView.findViewById(R.id.foot);
            holder.logistics = convertView.findViewById(R.id.logistics);
            holder.mask = convertView.findViewById(R.id.mask);
            convertView.setTag(holder);
        } else {
            holder = (PayedHolder) convertView.getTag();
        }

        // The click listeners below capture this bean, so each click acts on the order bound in
        // this pass.
        OrderMerchantBean data = mList.get(position);
        holder.merchant_name.setText(data.getMerchantName());

        // Only paid rows show the order number; unpaid rows hide it.
        if (isPay == 1) {
            holder.order_number.setText("订单号:" + data.getOrderNumber());
            holder.order_number.setVisibility(View.VISIBLE);
        } else {
            holder.order_number.setVisibility(View.GONE);
        }
        // Tracking is hidden first so a recycled row never keeps it; only logistics state 2 shows
        // it again.
        holder.logistics.setVisibility(View.GONE);
        // On a paid row, logistics state 1 offers a shipping reminder and state 2 a receipt
        // confirmation plus tracking. Any other state, or an unpaid row, hides the button. This
        // layout reads getLogistics() without a null test, so a logistics record is required.
        if (isPay == 1 && data.getLogistics().getStates() == 1) {
            holder.operate.setVisibility(View.VISIBLE);
            holder.operate.setText("提醒发货");
        } else if (isPay == 1 && data.getLogistics().getStates() == 2) {
            holder.operate.setVisibility(View.VISIBLE);
            holder.operate.setText("确认收货");
            holder.logistics.setVisibility(View.VISIBLE);
        } else {
            holder.operate.setVisibility(View.GONE);
        }

        // The click re-checks the same conditions as the label, so the callback matches the text
        // shown. In any other state a click does nothing.
        holder.operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    if (isPay == 1 && data.getLogistics().getStates() == 1) {
                        mCallback.onSendPromteClick(data.getID(), data.getOrderNumber());
                    } else if (isPay == 1 && data.getLogistics().getStates() == 2) {
                        mCallback.onConfirmClick(data.getID(), data.getOrderNumber());
                    }
                }
            }
        });
        // The nested list is disabled so its rows do not take item clicks, leaving navigation to
        // the mask listener below.
        holder.shop_list.setDivider(null);
        holder.shop_list.setEnabled(false);
        // The fourth argument is 1 only when the logistics state is 3, and 0 otherwise. The order
        // ID and callback pass through to the shop rows.
        OrderMallShopAdapter adapter = new OrderMallShopAdapter(data.getShops(), mContext, isPay,
                data.getLogistics().getStates() == 3 ?1:0,
                data.getID(),
                mCallback);
        holder.shop_list.setAdapter(adapter);

        // Unpaid rows open payment with the prepay ID, and paid rows open details with the
        // merchant order's own ID. In details mode the tap is ignored.
        holder.mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inDetails) return;
                if (isPay == 0) {
                    ActivityUtils.buildUtils(mContext, OrderPayActivity.class)
                            .setInt("order", data.getPrepayID())
                            .navigation();
                } else {
                    ActivityUtils.buildUtils(mContext, OrderDetailsActivity.class)
                            .setInt("order", data.getID())
                            .navigation();
                }
            }
        });
        // Opens tracking with the delivery ID and tracking number. The link is visible only in
        // logistics state 2.
        holder.logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(mContext, DeliveryActivity.class)
                        .setInt("delivery_id",data.getLogistics().getDeliveryID())
                        .setString("delivery_number",data.getLogistics().getNumber())
                        .navigation();

            }
        });

        // The footer acts as a separator: hidden under the last row, otherwise 10dp tall on paid
        // lists and 1dp on unpaid ones. With three rows, positions 0 and 1 get a footer and
        // position 2 does not.
        if (position == mList.size() - 1) {
            holder.foot.setVisibility(View.GONE);
        } else {
            // The existing params are edited and set back through setLayoutParams so the new
            // height is laid out.
            ViewGroup.LayoutParams layoutParams = holder.foot.getLayoutParams();
            if (isPay == 1) {
                layoutParams.height = DensityUtils.dp2px(mContext, 10);
            } else {
                layoutParams.height = DensityUtils.dp2px(mContext, 1);
            }
            holder.foot.setLayoutParams(layoutParams);
            holder.foot.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Builds a single-item row. It reads only the first entry of getShops(), so that list must
     * hold at least one shop.
     */
    private View getOtherOrderView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder = null;
        if (convertView == null) {
            holder = new OrderHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_other_item_layout, null);
            holder.image = convertView.findViewById(R.id.image);
            holder.name = convertView.findViewById(R.id.name);
            holder.price = convertView.findViewById(R.id.price);
            holder.order_number = convertView.findViewById(R.id.order_number);
            holder.pay = convertView.findViewById(R.id.pay);
            holder.time = convertView.findViewById(R.id.time);
            holder.yajin = convertView.findViewById(R.id.yajin);
            holder.time_title = convertView.findViewById(R.id.time_title);
            holder.top_layout = convertView.findViewById(R.id.top_layout);
            holder.size = convertView.findViewById(R.id.size);
            holder.count = convertView.findViewById(R.id.count);
            holder.total_price = convertView.findViewById(R.id.total_price);
            holder.logistics = convertView.findViewById(R.id.logistics);
            holder.mask = convertView.findViewById(R.id.mask);
            holder.type = convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }

        OrderMerchantBean data = mList.get(position);
        holder.name.setText(data.getShopName());
        holder.order_number.setText("订单号" + data.getOrderNumber());
        holder.size.setText("规格:" + data.getShops().get(0).getColorSize());
        holder.count.setText("x" + data.getShops().get(0).getCount());
        // Shop type 1 shows a price from DoubleMath.div of the order price and the first shop's
        // count, with 2 as its last argument. The total line shows just the red price when paid,
        // or the price followed by the amount still due when unpaid; for this type both figures
        // are the order price.
        if (data.getShopType() == 1) {
            holder.price.setText("" + DoubleMath.div(Double.valueOf(data.getOrderPrice()), data.getShops().get(0).getCount(), 2));
            if (isPay == 1) {
                SpanUtils.create().addAbsSizeSection("总价", DensityUtils.sp2px(mContext, 12))
                        .addForeColorSection("" + data.getOrderPrice(), mContext.getResources().getColor(R.color.red_light))
                        .showIn(holder.total_price);
            } else {
                SpanUtils.create().addAbsSizeSection("总价" + data.getOrderPrice() + ",还需支付", DensityUtils.sp2px(mContext, 12))
                        .addForeColorSection("" + data.getOrderPrice(), mContext.getResources().getColor(R.color.red_light))
                        .showIn(holder.total_price);
            }

            holder.type.setText("秒杀订单");
        } else {
            // Any other type is shown as an auction: the deposit is listed and the displayed price
            // is DoubleMath.add of order price and deposit. When unpaid, the headline total
            // includes the deposit but the red amount due is the order price alone, so an order
            // price of 500 with a deposit of 100 shows their sum as total and 500 still due.
            holder.type.setText("拍卖订单");
            holder.yajin.setText("保证金:" + data.getBargainMoney());
            holder.price.setText("" + DoubleMath.add(Double.valueOf(data.getOrderPrice()), Double.valueOf(data.getBargainMoney())));
            if (isPay == 1) {
                SpanUtils.create().addAbsSizeSection("总价", DensityUtils.sp2px(mContext, 12))
                        .addForeColorSection("" + DoubleMath.add(Double.valueOf(data.getOrderPrice()), Double.valueOf(data.getBargainMoney())), mContext.getResources().getColor(R.color.red_light))
                        .showIn(holder.total_price);
            } else {
                SpanUtils.create().addAbsSizeSection("总价" + DoubleMath.add(Double.valueOf(data.getOrderPrice()), Double.valueOf(data.getBargainMoney())) + ",还需支付", DensityUtils.sp2px(mContext, 12))
                        .addForeColorSection("" + data.getOrderPrice(), mContext.getResources().getColor(R.color.red_light))
                        .showIn(holder.total_price);
            }
        }

        Long time = System.currentTimeMillis();

        // Unpaid rows hide the action button, header and tracking link entirely.
        if (isPay == 0) {
            holder.pay.setVisibility(View.GONE);
            holder.top_layout.setVisibility(View.GONE);
            holder.logistics.setVisibility(View.GONE);
        } else {
            // A paid row with no logistics record is treated like state 1 and offered a shipping
            // reminder; state 2 offers receipt confirmation and shows tracking.
            if (data.getLogistics() == null || data.getLogistics().getStates() == 1) {
                holder.pay.setText("提醒发货");
                holder.pay.setEnabled(true);
                holder.logistics.setVisibility(View.GONE);
            }else if (data.getLogistics().getStates() == 2){
                holder.pay.setText("确认收货");
                holder.pay.setEnabled(true);
                holder.logistics.setVisibility(View.VISIBLE);
            }else {
                // Any state past 2 offers a review of the first shop. isComment 0 enables the
                // button; otherwise it reads as already reviewed and is disabled, so it cannot
                // reach onCommentClick. The setEnabled(true) calls in the other branches re-enable
                // recycled rows.
                holder.logistics.setVisibility(View.GONE);
                if (data.getShops().get(0).getIsComment() == 0){
                    holder.pay.setText("评价");
                    holder.pay.setEnabled(true);
                }else {
                    holder.pay.setText("已评价");
                    holder.pay.setEnabled(false);
                }

            }
        }

        // Tracking is visible only in logistics state 2, where a logistics record exists.
        holder.logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(mContext, DeliveryActivity.class)
                        .setInt("delivery_id",data.getLogistics().getDeliveryID())
                        .setString("delivery_number",data.getLogistics().getNumber())
                        .navigation();
            }
        });
        // Picks the callback with the same tests as the label above, null logistics included. The
        // review branch passes the order ID and the first shop's ID.
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback == null) return;
                if (data.getLogistics() == null || data.getLogistics().getStates() == 1) {
                    mCallback.onSendPromteClick(data.getID(), data.getOrderNumber());
                } else if (data.getLogistics().getStates() == 2) {
                    mCallback.onConfirmClick(data.getID(), data.getOrderNumber());
                } else {
                    mCallback.onCommentClick(data.getID(), data.getShops().get(0).getShopID());
                }
            }
        });
        // Loads the first shop's cover with the holder drawable as placeholder, passing 5 as the
        // corner argument for all corners.
        GlideManager.getInstance()
                .setRoundPhoto(holder.image, R.drawable.image_holder, mContext,
                        data.getShops().get(0).getCoverImage(), 5, GlideRoundedCornersTransform.CornerType.ALL);
        return convertView;
    }
    /**
     * Views of a mall (shop type 3) row, cached in its tag.
     */
    class PayedHolder {
        TextView merchant_name;
        TextView order_number;
        MyListView shop_list;
        TextView operate;
        View foot;
        TextView logistics;
        View mask;//点击跳转支付或订单详情
    }

    /**
     * Views of a single-item row, cached in its tag.
     */
    class OrderHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView order_number;
        TextView pay;
        TextView time;
        TextView yajin;
        TextView time_title;
        LinearLayout top_layout;
        TextView size;
        TextView count;
        TextView total_price;
        TextView logistics;
        View mask;
        TextView type;//订单类型
    }


    /**
     * The loading dialog is dismissed for any successful request. Only the logistics tag is
     * handled further: the response is cast to DeliveryBean and shown through ViewUtils.
     */
    @Override
    public void onSuccess(Object response, String requestTag, String ifSuccess) {
        StyledDialog.dismissLoading();
        if (requestTag.equals(GET_LOGISTICS_DETAILS_TAG)) {
            DeliveryBean bean = (DeliveryBean) response;
            ViewUtils.showLogisticsView(mContext,bean);
        }
    }

    /**
     * A failure of any request shows the exception message in a long toast.
     */
    @Override
    public void onFail(ApiException ex, String requestTag, String ifSuccess) {
        Toast.makeText(mContext,ex.getMessage(),Toast.LENGTH_LONG).show();
    }
}
