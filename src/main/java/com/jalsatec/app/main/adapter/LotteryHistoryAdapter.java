/*
 * Lists lottery wins, one row per entry, each with a masked phone number, the prize name, the
 * amount with a "PD" suffix, and a formatted time.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnovik.baselib.Utils.DateUtils;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.LotteryHistoryBean;

import java.util.List;

public class LotteryHistoryAdapter extends BaseAdapter {
    private List<LotteryHistoryBean> mList ;
    private Context mContext ;

    public LotteryHistoryAdapter(List<LotteryHistoryBean> list , Context context){
        mList = list ;
        mContext = context ;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view ;
         HistoryHolder holder ;
        // A holder with the two text views is made on first inflate and reused through the view's
        // tag.
        if (convertView == null){
            holder = new HistoryHolder() ;
            view = LayoutInflater.from(mContext).inflate(R.layout.lottery_history_layout,null) ;
            holder.name = view.findViewById(R.id.name) ;
            holder.time = view.findViewById(R.id.time) ;
            view.setTag(holder);
        }else {
            view = convertView ;
            holder = (HistoryHolder) convertView.getTag() ;
        }
        LotteryHistoryBean data = mList.get(position) ;
        String mobile = data.getMobile() ;
        // Masking needs at least 11 characters, since substring(7,11) would throw on a shorter
        // string. For example, "13812345678" becomes "138****5678", and characters after the
        // eleventh are dropped. A null or shorter number blanks the whole line, prize included.
        if (mobile !=null && mobile.length() >=11){
            holder.name.setText(mobile.substring(0,3)+"****"+mobile.substring(7,11)
                    +",中奖"+data.getPrizeName()+data.getPaiDian()+"PD");
        }else {
            holder.name.setText("");
        }
        // The time is formatted as year-month-day and 24-hour clock, and is set even when the name
        // line is blank.
        holder.time.setText(DateUtils.TimeToDate(data.getTime(),"yyyy-MM-dd HH:mm:ss"));
        return view;
    }

    class HistoryHolder {
        TextView name ;
        TextView time ;
    }
}
