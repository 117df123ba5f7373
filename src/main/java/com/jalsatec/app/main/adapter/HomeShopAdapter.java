/*
 * Renders shop cards with name, price, auction count, category name and a cover image rounded on
 * the top corners. The current time is compared with each shop's start and end times to pick a
 * layout. A running shop shows start_layout. Otherwise wait_layout shows either the formatted
 * start time or an ended label. The choice is made only when a row is bound, so a visible card
 * does not change state as time passes until the list redraws.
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

import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;

import java.util.List;

public class HomeShopAdapter extends BaseAdapter {
    private List<ShopBean> mList ;
    private Context mContext ;

    /**
     * Keeps the list by reference; changes appear only after the list view redraws.
     */
    public HomeShopAdapter(List<ShopBean> list , Context context){
        mList = list ;
        mContext = context ;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view ;
        ShopHolder holder ;
        // A new view is inflated only when none is offered for reuse, and its holder is stored as
        // the tag for later recycling.
        if (convertView == null){
            holder = new ShopHolder() ;
            view = LayoutInflater.from(mContext).inflate(R.layout.home_shop_recommend_item_layout,null) ;
            holder.auch = view.findViewById(R.id.auch) ;
            holder.classify = view.findViewById(R.id.classify) ;
            holder.image = view.findViewById(R.id.image) ;
            holder.name = view.findViewById(R.id.name) ;
            holder.price = view.findViewById(R.id.price) ;
            holder.start_layout = view.findViewById(R.id.start_layout) ;
            holder.time = view.findViewById(R.id.time) ;
            holder.wait_layout = view.findViewById(R.id.wait_layout) ;
            view.setTag(holder);
        }else {
            holder = (ShopHolder) convertView.getTag();
            view = convertView ;
        }
        ShopBean data = mList.get(position) ;
        holder.name.setText(data.getName());
        holder.price.setText("¥"+data.getPrice());
        holder.auch.setText(data.getAuctionCount()+"");
        // getClassify must return non-null here or binding throws NullPointerException.
        holder.classify.setText(data.getClassify().getName());

        // Running only when now is at or after start and before end. Otherwise the wait layout shows
        // either the start time or the ended label.
        Long time = System.currentTimeMillis() ;
        // Start and end are compared with System.currentTimeMillis, so they must be epoch
        // milliseconds. With start 1000 and end 2000, a time of 1500 is running, 500 shows the
        // start time, and 2000 counts as ended because the end is exclusive.
        if (time >= data.getStartTime() && time < data.getEndTime()){
            holder.start_layout.setVisibility(View.VISIBLE);
            holder.wait_layout.setVisibility(View.GONE);
            //已开始
        }else {
            holder.start_layout.setVisibility(View.GONE);
            holder.wait_layout.setVisibility(View.VISIBLE);
            //已等待 或者 已结束
            if (time < data.getStartTime()){
                //等待开始
                holder.time.setText("时间"+ DateUtils.TimeToDate(data.getStartTime(),"MM-dd HH:mm:ss"));
            }else {
               holder.time.setText("已结束");
            }
        }
        // Corner radius 9, applied to the top corners only, with image_holder shown until the
        // image loads.
        GlideManager.getInstance().setRoundPhoto(holder.image,R.drawable.image_holder,
                mContext,data.getCoverImage(),9, GlideRoundedCornersTransform.CornerType.TOP);
        return view;
    }
    class ShopHolder{
        ImageView image ;
        TextView name ;
        TextView price ;
        TextView auch ;
        TextView classify ;
        LinearLayout start_layout ;
        LinearLayout wait_layout ;
        TextView time ;
        LinearLayout image_container ;
    }

}
