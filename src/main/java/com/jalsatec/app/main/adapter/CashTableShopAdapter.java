/*
 * Renders one cart item inside a merchant row: image, name, color text, count, price, discount,
 * coupon unit price and a coupon toggle icon. Tapping the toggle area only reports the item's cart
 * id to the CashTableCallback. Nothing here changes the item's getUseCoupon state, so the icon
 * changes only after the owner updates the data and the list is bound again.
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

import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.image.GlideManager;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopCartItemBean;
import com.jalsatec.app.main.callback.CashTableCallback;

import java.util.List;

public class CashTableShopAdapter extends BaseAdapter {
    private List<ShopCartItemBean> mList ;
    private Context mContext ;
    private CashTableCallback mCallBack ;

    public CashTableShopAdapter(List<ShopCartItemBean> list ,Context context ,CashTableCallback callBack ){
        mList = list ;
        mContext = context ;
        mCallBack = callBack ;
    }
    @Override
    public int getCount() {
        return mList .size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view ;
        CashTableShopHolder holder ;
        // A holder caching every child view is attached as the tag on first inflate and read back
        // when a view is recycled.
        if (convertView == null){
            holder = new CashTableShopHolder() ;
            view = LayoutInflater.from(mContext).inflate(R.layout.cash_table_shop_layout,null);
            holder.img = view.findViewById(R.id.shop_img) ;
            holder.shop_name = view.findViewById(R.id.shop_name) ;
            holder.color = view.findViewById(R.id.shop_color) ;
            holder.count = view.findViewById(R.id.count) ;
            holder.discount = view.findViewById(R.id.discount) ;
            holder.price = view.findViewById(R.id.price) ;
            holder.coupon_price = view.findViewById(R.id.coupon_price) ;
            holder.select_coupon = view.findViewById(R.id.coupon_select_layout) ;
            holder.select_coupon_img = view.findViewById(R.id.coupon_select_img) ;
            view.setTag(holder);
        }else {
            view = convertView ;
            holder = (CashTableShopHolder) convertView.getTag();
        }
        // Final so the click listener below can capture the item bound at this moment.
        final ShopCartItemBean data = mList.get(position) ;
        holder.shop_name.setText(data.getShopName());
        // The price is turned into text and split on the dot. The currency sign and any fraction
        // part get an absolute 12sp size, and the whole part gets style 1. For example, "12.5"
        // splits to ["12","5"] and shows ¥, 12 and .5. A string with no dot yields one part, so no
        // fraction section is added.
        String []pp = (data.getOriPrice()+"").split("\\.") ;
        SpanUtils.SpanBuilder spanUtils = SpanUtils.create()
                .addAbsSizeSection("¥", DensityUtils.sp2px(mContext , 12)).addStyleSection(pp[0],1);
        if (pp.length > 1){
            spanUtils.addAbsSizeSection("."+pp[1],DensityUtils.sp2px(mContext , 12)) ;
        }
        spanUtils.showIn(holder.price);
        holder.color.setText(data.getRegular());

        // The red amount is DoubleMath.sub applied to the original price and the coupon price.
        SpanUtils.create().addForeColorSection("全额代金券单价:", mContext.getResources().getColor(R.color.text_black))
                .addForeColorSection("¥"+DoubleMath.sub(data.getOriPrice(),data.getCouponPrice()), mContext.getResources().getColor(R.color.red_light))
                .showIn(holder.coupon_price);

        holder.count.setText("数量*"+data.getCount());
        // Reuses the same split as the price, with "-¥" as the prefix. For example, a discount
        // rendering as "3.0" shows -¥, 3 and .0.
        pp = (data.getDiscount() + "").split("\\.") ;
        spanUtils = SpanUtils.create()
                .addAbsSizeSection("-¥", DensityUtils.sp2px(mContext , 12)).addStyleSection(pp[0],1);
        if (pp.length >1){
            spanUtils.addAbsSizeSection("."+pp[1],DensityUtils.sp2px(mContext , 12)) ;
        }
        spanUtils.showIn(holder.discount);

        GlideManager.getInstance().setRoundPhoto(holder.img,R.drawable.image_holder,mContext,data.getCoverImg(),5) ;
        // The icon reflects getUseCoupon as of this bind.
        if (data.getUseCoupon()){
            holder.select_coupon_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.address_yes));
        }else {
            holder.select_coupon_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.address_no));
        }
        // A new listener is set on every bind so a recycled row reports the current item's cart
        // id, not the id of the item it showed before.
        holder.select_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, taps do nothing.
                if (mCallBack != null){
                    mCallBack.onClickCoupon(data.getCartID());
                }
            }
        });
        return view;
    }
    class CashTableShopHolder{
        ImageView img ;
        TextView shop_name ;
        TextView color ;
        TextView count ;
        TextView price ;
        TextView coupon_price ;
        TextView discount ;
        ImageView select_coupon_img ;
        LinearLayout select_coupon ;
    }
}
