/*
 * Shows a list of saved search strings, each with a delete button, and writes the whole list back
 * through DataUtils when an entry is deleted. The list is the caller's own object, so a delete
 * here changes it for the caller too. The saved form is StringUtils.ListToStr of the list, passed
 * to saveSharedValue with search_history as both of its first two arguments.
 */
package com.jalsatec.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.Utils.StringUtils;
import com.jalsatec.app.R;
import com.jalsatec.app.utils.DataUtils;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;

    public SearchHistoryAdapter(List<String> list, Context context) {
        mList = list;
        mContext = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and cached in a HistoryHolder in the tag; on reuse both the
        // text and the delete listener are replaced, so a recycled row's button is tied to the
        // position it now shows.
        HistoryHolder holder;
        if (convertView == null) {
            holder = new HistoryHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_layout, null);
            holder.history_text = convertView.findViewById(R.id.history_text);
            holder.delete = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        final String history = mList.get(position);
        holder.history_text.setText(history);

        // A new listener is set on every bind, which replaces the one from the row's earlier
        // position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by index, saves the history as SearchActivity does and then refreshes, so
                // every later entry moves up one row.
                mList.remove(position);
                DataUtils.getInstance().saveSharedValue("search_history", "search_history", StringUtils.ListToStr(mList));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class HistoryHolder {
        TextView history_text;
        ImageView delete;
    }
}
