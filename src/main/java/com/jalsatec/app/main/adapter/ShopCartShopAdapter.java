/*
 * Binds shopping cart items to rows showing image, name, spec text, count, a price chosen by the
 * user's VIP level and a select mark. The adapter does not change selection or quantity itself
 * beyond lowering the local count on subtract. The add, subtract and select buttons pass the
 * item's cart ID to a ShopBagCallback, and what follows is up to that callback. Selection is read
 * from DataUtils by cart ID rather than from the bean, so it lives apart from the list.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.SlideView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopCartItemBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.main.callback.ShopBagCallback;
import com.jalsatec.app.utils.DataUtils;

import java.util.List;

public class ShopCartShopAdapter extends BaseAdapter implements SlideView.SlideViewCallback {
    private List<ShopCartItemBean> mList;
    private Context mContext;
    /**
     * May be null; each button handler checks it first, so without a callback the buttons do
     * nothing except the local count change on subtract.
     */
    private ShopBagCallback mCallback;
    private int mChangeID;
    public ShopCartShopAdapter(List<ShopCartItemBean> list,Context context,ShopBagCallback callback) {
        mList = list;
        mContext = context;
        mCallback = callback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every view on the row, including the three click listeners, is set on each call, so a
        // recycled row keeps no data or handler from its former position.
        ItemHolder holder;
        if(convertView==null){
            holder = new ItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopbag_shop_item,null);
            holder.add = convertView.findViewById(R.id.add);
            holder.sub = convertView.findViewById(R.id.sub);
            holder.select = convertView.findViewById(R.id.select);
            holder.shop_img =convertView.findViewById(R.id.shop_img);
            holder.shop_name =convertView.findViewById(R.id.shop_name);
            holder.shop_color =convertView.findViewById(R.id.shop_color);
            holder.price =convertView.findViewById(R.id.price);
            holder.count =convertView.findViewById(R.id.count);
            convertView.setTag(holder);

        }else {
            holder = (ItemHolder) convertView.getTag();

        }

        final ShopCartItemBean shopCartItemBean =mList.get(position);

        // The mark comes from DataUtils.isShopBagSelect for this cart ID, so changing it needs
        // that state to change and the list to be redrawn.
        if(DataUtils.getInstance().isShopBagSelect(shopCartItemBean.getCartID())){
            holder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_red));
        }else {
            holder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_no));
        }

        GlideManager.getInstance().setRoundPhoto(holder.shop_img, R.drawable.image_holder, mContext, shopCartItemBean.getCoverImg(),5);

        holder.shop_name.setText(shopCartItemBean.getShopName());
        holder.shop_color.setText(shopCartItemBean.getRegular());
        holder.count.setText(""+shopCartItemBean.getCount());

        UserBean userBean = DataUtils.getInstance().getUserInfo();

        String price = "";

        // price shown depends on the user's VIP level
        if(userBean.isVip()==1){
            // A VIP user with grade 1 gets the VIP price and any other grade the diamond VIP
            // price; non-VIP users get the base price.
            if(userBean.getVipGrade()==1){
                price = shopCartItemBean.getVipPrice() + "";
            }else {
                price = shopCartItemBean.getDiamVipPrice() + "";
            }
        }else {
            price = shopCartItemBean.getPrice() + "";
        }
        // The price text is split at its decimal point so the currency sign and the fraction are
        // drawn at 12sp while the whole part takes style 1: a text of 12.5 gives ¥, 12 and .5,
        // while 12 gives no fraction section.
        String[] string =price.split("\\.");
        SpanUtils.SpanBuilder span = SpanUtils.create().addAbsSizeSection("¥", DensityUtils.sp2px(mContext, 12));
        span.addStyleSection(string[0], 1);
        if(string.length>1){
            span.addAbsSizeSection("." + string[1], DensityUtils.sp2px(mContext, 12));
        }
        span.showIn(holder.price);

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add re-reads the item by position at click time and sends change type 1 for its
                // cart ID without touching the shown count.
                ShopCartItemBean shopCartItemBean1 =mList.get(position);
                if(mCallback!=null){
                    mCallback.onChangeShopNum(shopCartItemBean1.getCartID(),1);
                }
            }
        });

        holder.sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopCartItemBean shopCartItemBean2 =mList.get(position);
                // Subtract stops at a count of zero with no callback; otherwise it lowers the
                // bean's count by one before sending change type 2, and the new count shows only
                // after the next redraw.
                if(shopCartItemBean2.getCount()<=0){
                    return;
                }
                shopCartItemBean2.setCount(shopCartItemBean2.getCount()-1);
                if(mCallback!=null){
                    mCallback.onChangeShopNum(shopCartItemBean2.getCartID(),2);
                }
            }
        });

        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select only hands the cart ID to the callback; the mark is redrawn from
                // DataUtils on the next getView.
                ShopCartItemBean shopCartItemBean3 =mList.get(position);

                if(mCallback!=null){
                    mCallback.onSelectShop(shopCartItemBean3.getCartID());
                }

            }
        });

        return convertView;
    }

    @Override
    public void onTouchSlideView(boolean b, SlideView slideView) {

    }

    class ItemHolder{
        ImageView add,sub,select;
        ImageView shop_img;
        TextView shop_name,shop_color,shop_size,price,count,delete;

    }
}
