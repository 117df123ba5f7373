/*
 * Lists ShopKitsBean variants as text entries tinted by stock and by the current selection. The
 * caller marks one position with setSelect, and getView then draws that row red, unless its stock
 * count is zero, which takes priority and draws it gray. mSelect starts at -1, which matches no
 * position, so nothing is highlighted until setSelect is called.
 */
package com.jalsatec.app.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.image.GlideManager;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopKitsBean;

import java.util.List;

public class ShopColorAdapter extends BaseAdapter {
    private List<ShopKitsBean> mList;
    private Context mContext;
    private int mSelect = -1;

    public ShopColorAdapter(List<ShopKitsBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Only stores the index; rows already on screen keep their old colors until the list is
     * redrawn, for example through notifyDataSetChanged.
     */
    public void setSelect(int select) {
        this.mSelect = select;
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
        ColorHolder holder;
        if (view == null) {
            holder = new ColorHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_color_item_layout, null);
            holder.color = view.findViewById(R.id.color);
            holder.color_img = view.findViewById(R.id.color_img);
            view.setTag(holder);
        } else {
            holder = (ColorHolder) view.getTag();
        }
        holder.color_img.setVisibility(View.GONE);
        ShopKitsBean bean = mList.get(i);
        holder.color.setText(bean.getSizeColor());
        GlideManager.getInstance().setRoundPhoto(holder.color_img, R.drawable.image_holder, mContext, bean.getImaage(),2);
        //根据库存 设置颜色
        if (bean.getNum() == 0) {
            holder.color.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }else if(mSelect == i){
            holder.color.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            holder.color.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        return view;
    }


    class ColorHolder {
        TextView color;
        ImageView color_img;
    }
}
