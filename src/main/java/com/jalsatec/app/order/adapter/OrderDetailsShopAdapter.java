/*
 * Binds the product rows of one order's detail screen to one of two row layouts, chosen once per
 * adapter by the type given to the constructor. getView sends types 1 and 2 to getNormalView and
 * every other type to getMallView. Both builders reuse recycled rows through a holder stored in
 * the view tag, fill in the name, image, size, count and prices from an OrderShopBean, and set the
 * review and after-sale buttons from the bean's flags and the adapter's logistics value. Taps are
 * not handled here: each one becomes a position-based call on OrderDetailsShopCallback, and the
 * after-sale call depends on the same state that chose the button's label.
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
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.OrderShopBean;

import java.util.List;

public class OrderDetailsShopAdapter extends BaseAdapter {

    private List<OrderShopBean> mList;
    private Context mContext;
    private OrderDetailsShopCallback mCallback;
    /**
     * Row layout selector, fixed at construction. 1 and 2 use the normal layout: 1 also shows a
     * per-unit price, and 2 removes the review and after-sale buttons. Any other value uses the
     * mall layout.
     */
    private int mType = 0;
    /**
     * Logistics stage of the order. Values above 1 reveal the review and after-sale controls, and
     * in the mall layout only 3 shows the review button.
     */
    private int mLogistics;

    public OrderDetailsShopAdapter(List<OrderShopBean> mList, Context mContext, int type, int logistics, OrderDetailsShopCallback callback) {
        this.mList = mList;
        this.mContext = mContext;
        this.mType = type;
        this.mCallback = callback;
        mLogistics = logistics;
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
        // mType never changes after construction, so every recycled view handed back here was
        // inflated by the same branch, and the holder cast in each builder always matches the tag.
        if (mType == 1 || mType == 2) {
            return getNormalView(i, view, viewGroup);
        } else {
            return getMallView(i, view, viewGroup);
        }
    }

    private View getNormalView(final int position, View view, ViewGroup viewGroup) {
        ShopHolder holder;
        // Only a new row is inflated and has its children looked up. A recycled row gets its
        // holder back from the tag, so every field below must be set on each bind to overwrite the
        // previous item's values.
        if (view == null) {
            holder = new ShopHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.order_detail_shop_layout, null);
            holder.image = view.findViewById(R.id.image);
            holder.price = view.findViewById(R.id.price);
            holder.name = view.findViewById(R.id.name);
            holder.comment = view.findViewById(R.id.comment);
            holder.aftersale = view.findViewById(R.id.aftersale);
            holder.aftersale_states = view.findViewById(R.id.aftersale_states);
            holder.size = view.findViewById(R.id.size);
            holder.count = view.findViewById(R.id.count);
            holder.total_price = view.findViewById(R.id.total_price);
            view.setTag(holder);
        } else {
            holder = (ShopHolder) view.getTag();
        }

        final OrderShopBean data = mList.get(position);
        holder.name.setText(data.getShopName());
        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, data.getCoverImage(), 9, GlideRoundedCornersTransform.CornerType.ALL);
        holder.size.setText(data.getColorSize());
        holder.count.setText("x" + data.getCount());
        // Total line: a 13sp label followed by the raw price string in red, with no currency sign
        // in this layout.
        SpanUtils.create()
                .addAbsSizeSection("总价", DensityUtils.sp2px(mContext, 13))
                .addForeColorSection("" + data.getPrice(), mContext.getResources().getColor(R.color.red_light))
                .showIn(holder.total_price);

        // Type 1 treats the price as the line total and shows the unit price. Double.valueOf
        // parses the price string and throws NumberFormatException on non-numeric text.
        // DoubleMath.div then divides the result by the count with 2 as its last argument, so
        // "30.00" with count 3 gives 10.0.
        if (mType == 1) {
            holder.price.setText("" + DoubleMath.div(Double.valueOf(data.getPrice()), data.getCount(), 2));
        } else {
            holder.price.setText(data.getPrice());
        }

        // isComment 0 means not yet reviewed, so the button is labelled 评价 and is clickable. Any
        // other value shows 已评价 and disables the button, so the listener below does not fire.
        if (data.getIsComment() == 0) {
            holder.comment.setText("评价");
            holder.comment.setEnabled(true);
        } else {
            holder.comment.setText("已评价");
            holder.comment.setEnabled(false);
        }

        // Listeners are reattached on every bind so that the captured position and data belong to
        // the row now shown, not to the row the view was first inflated for.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null)
                    mCallback.onCommentClick(position);
            }
        });

        // The status text is cleared first because states 2 and 102 below leave it untouched.
        // Without this, a recycled row would keep another item's status.
        holder.aftersale_states.setText("");

        // Only states 0, 1, 2 and 4 trigger a callback, which are the same states for which the
        // block below leaves the button visible. Taps in any other state do nothing.
        holder.aftersale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    if (data.getAftersaleStates() == 0) {
                        mCallback.onAftersaleClick(position);
                    } else if (data.getAftersaleStates() == 1) {
                        mCallback.onPrompt(position);
                    } else if (data.getAftersaleStates() == 2) {
                        mCallback.onFillLogistics(position);
                    } else if (data.getAftersaleStates() == 4) {
                        mCallback.onLookLogistics(position);
                    }
                }
            }
        });

        // Visibility is reset to VISIBLE before the state checks can hide the button, because a
        // recycled row may still be INVISIBLE from a previous item.
        if (mLogistics > 1) {
            holder.comment.setVisibility(View.VISIBLE);
            holder.aftersale.setVisibility(View.VISIBLE);
            // Each after-sale state sets the button label and the status text together. For
            // example, state 1 shows 催促处理 with 售后审核中, and state 4 shows 查看物流 with 售后结束. States 3,
            // 5, 101, 102 and unknown states hide the button but keep its space.
            if (data.getAftersaleStates() == 0) {
                holder.aftersale.setText("申请售后");
                holder.aftersale_states.setText("");
            } else if (data.getAftersaleStates() == 1) {
                holder.aftersale.setText("催促处理");
                holder.aftersale_states.setText("售后审核中");
            } else if (data.getAftersaleStates() == 2) {
                holder.aftersale.setText("填写物流");
            } else if (data.getAftersaleStates() == 3) {
                holder.aftersale_states.setText("售后中");
                holder.aftersale.setVisibility(View.INVISIBLE);
            } else if (data.getAftersaleStates() == 4) {
                holder.aftersale.setText("查看物流");
                holder.aftersale_states.setText("售后结束");
            } else if (data.getAftersaleStates() == 5) {
                holder.aftersale_states.setText("售后结束");
                holder.aftersale.setVisibility(View.INVISIBLE);
            } else if (data.getAftersaleStates() == 101) { //商家已拒绝
                holder.aftersale_states.setText("商家已拒绝");
                holder.aftersale.setVisibility(View.INVISIBLE);
            } else if (data.getAftersaleStates() == 102) {
                holder.aftersale.setVisibility(View.INVISIBLE);
            } else {
                holder.aftersale_states.setText("售后结束");
                holder.aftersale.setVisibility(View.INVISIBLE);
            }
        } else {
            // At logistics 0 or 1, the review button is removed from the layout while the
            // after-sale button keeps its space.
            holder.comment.setVisibility(View.GONE);
            holder.aftersale.setVisibility(View.INVISIBLE);
        }
        // This runs last so that for type 2 it overrides whatever the logistics block chose,
        // removing both buttons entirely.
        if (mType == 2) {
            holder.comment.setVisibility(View.GONE);
            holder.aftersale.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The mall layout also shows the voucher deduction and the full-voucher unit price, and it
     * uses the role price rather than the plain price for the unit figure.
     */
    private View getMallView(final int position, View view, ViewGroup viewGroup) {
        MallShopHolder holder;
        if (view == null) {
            holder = new MallShopHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.order_details_mallshop_layout, null);
            holder.image = view.findViewById(R.id.image);
            holder.price = view.findViewById(R.id.price);
            holder.name = view.findViewById(R.id.name);
            holder.coupon = view.findViewById(R.id.coupon);
            holder.size = view.findViewById(R.id.size);
            holder.count = view.findViewById(R.id.count);
            holder.comment = view.findViewById(R.id.comment);
            holder.aftersale = view.findViewById(R.id.aftersale);
            holder.aftersale_states = view.findViewById(R.id.aftersale_states);
            holder.total_price = view.findViewById(R.id.total_price);
            holder.coupon_unit = view.findViewById(R.id.coupon_unit);
            view.setTag(holder);
        } else {
            holder = (MallShopHolder) view.getTag();
        }

        final OrderShopBean data = mList.get(position);

        holder.name.setText(data.getShopName());
        // In this layout the total carries a ¥ sign, unlike the normal layout.
        SpanUtils.create()
                .addAbsSizeSection("总价", DensityUtils.sp2px(mContext, 13))
                .addForeColorSection("¥" + data.getPrice(), mContext.getResources().getColor(R.color.red_light))
                .showIn(holder.total_price);

        GlideManager.getInstance().setRoundPhoto(holder.image, R.drawable.image_holder, mContext, data.getCoverImage(), 9, GlideRoundedCornersTransform.CornerType.ALL);

        // The voucher amount is a string parsed with Double.valueOf. A positive value is shown as
        // a deduction with a minus sign, zero or a negative value falls back to a fixed zero text,
        // and null or non-numeric text throws.
        if (Double.valueOf(data.getCouponPayNum()) > 0) {
            holder.coupon.setText("代金券抵扣-¥" + data.getCouponPayNum());
        } else {
            holder.coupon.setText("代金券抵扣¥0.00");
        }

        holder.size.setText(data.getColorSize());
        holder.count.setText("x" + data.getCount());
        holder.price.setText("¥" + data.getRolePrice());

        // The full-voucher unit price is the role price minus the coupon price; for example, role
        // price 99 and coupon price 20 give 79.
        holder.coupon_unit.setText("全额代金券单价¥" + DoubleMath.sub(data.getRolePrice(), data.getCouponPrice()));

        if (data.getIsComment() == 0) {
            holder.comment.setText("评价");
            holder.comment.setEnabled(true);
        } else {
            holder.comment.setText("已评价");
            holder.comment.setEnabled(false);
        }

        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onCommentClick(position);
                }
            }
        });
        holder.aftersale_states.setText("");

        holder.aftersale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    if (data.getAftersaleStates() == 0) {
                        mCallback.onAftersaleClick(position);
                    } else if (data.getAftersaleStates() == 1) {
                        mCallback.onPrompt(position);
                    } else if (data.getAftersaleStates() == 2) {
                        mCallback.onFillLogistics(position);
                    } else if (data.getAftersaleStates() == 4) {
                        mCallback.onLookLogistics(position);
                    }
                }
            }
        });

        // This uses the same state table as the normal layout, except that the review button
        // appears only at logistics 3 and is removed at 2 or above 3.
        if (mLogistics > 1) {
            if (mLogistics == 3) {
                holder.comment.setVisibility(View.VISIBLE);
            } else {
                holder.comment.setVisibility(View.GONE);
            }
            holder.aftersale.setVisibility(View.VISIBLE);
            if (data.getAftersaleStates() == 0) {
                holder.aftersale.setText("申请售后");
                holder.aftersale_states.setText("");
            } else if (data.getAftersaleStates() == 1) {
                holder.aftersale.setText("催促处理");
                holder.aftersale_states.setText("售后审核中");
            } else if (data.getAftersaleStates() == 2) {
                holder.aftersale.setText("填写物流");
            } else if (data.getAftersaleStates() == 3) {
                holder.aftersale_states.setText("售后中");
                holder.aftersale.setVisibility(View.INVISIBLE);
            } else if (data.getAftersaleStates() == 4) {
                holder.aftersale.setText("查看物流");
                holder.aftersale_states.setText("售后结束");
            } else if (data.getAftersaleStates() == 5) {
                holder.aftersale_states.setText("售后结束");
                holder.aftersale.setVisibility(View.INVISIBLE);
            } else if (data.getAftersaleStates() == 101) { //商家已拒绝
                holder.aftersale_states.setText("商家已拒绝");
                holder.aftersale.setVisibility(View.INVISIBLE);
            } else if (data.getAftersaleStates() == 102) {
                holder.aftersale.setVisibility(View.INVISIBLE);
            } else {
                holder.aftersale_states.setText("售后结束");
                holder.aftersale.setVisibility(View.INVISIBLE);
            }
        } else {
            // At logistics 0 or 1, both buttons are hidden as in the normal layout. This layout
            // has no type 2 override after it.
            holder.comment.setVisibility(View.GONE);
            holder.aftersale.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Cached child views of a normal-layout row, stored in the row's tag.
     */
    class ShopHolder {
        ImageView image;
        TextView comment, aftersale, aftersale_states;
        TextView name;
        TextView size;
        TextView count;
        TextView price;
        TextView total_price;
    }

    /**
     * Cached child views of a mall-layout row, including the voucher deduction and the
     * full-voucher unit price text.
     */
    class MallShopHolder {
        ImageView image;
        TextView comment, aftersale, aftersale_states;
        TextView name;
        TextView size;
        TextView count;
        TextView coupon;
        TextView price;
        TextView total_price;
        TextView coupon_unit;
    }

    /**
     * Every callback carries only the row's position in the adapter's list.
     */
    public interface OrderDetailsShopCallback {

        void onCommentClick(int position);

        /**
         * Called when the after-sale state is 0.
         */
        void onAftersaleClick(int position);

        /**
         * Called when the after-sale state is 1.
         */
        void onPrompt(int position);

        /**
         * Called when the after-sale state is 2.
         */
        void onFillLogistics(int position);

        /**
         * Called when the after-sale state is 4.
         */
        void onLookLogistics(int position);
    }

}
