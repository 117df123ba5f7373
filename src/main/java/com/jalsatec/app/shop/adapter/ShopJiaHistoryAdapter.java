/*
 * Shows a history of AuchHistoryBean entries, one row per entry with the user's avatar, name,
 * time, price and a status icon. Rows are recycled through a HistroyHolder kept in the view's tag,
 * and each field is rewritten on every bind. The icon is the lingxian drawable when the entry is
 * flagged as new or as won, and the taotai drawable otherwise.
 */
package com.jalsatec.app.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.image.GlideManager;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.AuchHistoryBean;

import java.util.List;

public class ShopJiaHistoryAdapter extends BaseAdapter {
    private List<AuchHistoryBean> mList;
    private Context mContent;

    public ShopJiaHistoryAdapter(List<AuchHistoryBean> list, Context context) {
        this.mList = list;
        this.mContent = context;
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
        HistroyHolder holder;
        // A new row is inflated and its five child views looked up once; later binds fetch them
        // from the tag.
        if (view == null) {
            holder = new HistroyHolder();
            view = LayoutInflater.from(mContent).inflate(R.layout.shop_jiajia_item_layout, null);
            holder.avatar = view.findViewById(R.id.avatar);
            holder.name = view.findViewById(R.id.name);
            holder.time = view.findViewById(R.id.time);
            holder.price = view.findViewById(R.id.price);
            holder.flag = view.findViewById(R.id.flag);
            view.setTag(holder);
        } else {
            holder = (HistroyHolder) view.getTag();
        }

        AuchHistoryBean bean = mList.get(i);
        holder.name.setText(bean.getUserName());
        // The time is shown as month, day and hours:minutes:seconds, without a year.
        holder.time.setText(DateUtils.TimeToDate(bean.getTime(),"MM-dd HH:mm:ss"));
        // String concatenation turns the price into text before it reaches setText.
        holder.price.setText(bean.getPrice()+"");
        GlideManager.getInstance().setCommonPhoto(holder.avatar,R.drawable.avatar_holder,mContent,bean.getAvatar(),true);
        // The flags are ints, and a value of 1 in either one picks the lingxian icon. Both
        // branches set an image, so a recycled row never keeps a stale icon.
        if(bean.isNew() == 1 || bean.isWin() == 1){
            holder.flag.setImageDrawable(mContent.getResources().getDrawable(R.drawable.lingxian));
        }else{
            holder.flag.setImageDrawable(mContent.getResources().getDrawable(R.drawable.taotai));
        }
        return view;
    }

    class HistroyHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView price;
        ImageView flag;
    }
}
