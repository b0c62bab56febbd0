/*
 * Lists Zhibo entries in zhibo_list rows, marking the row at selectedPosition as selected and
 * showing the now indicator for entries whose now_play is "1". Rows are recycled through a
 * LiveViewHolder kept as the view tag, and every bind resets both states.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Zhibo;
import com.example.sdtz.smapull.R;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {
    private List<Zhibo> lives;
    private Context context;
    /**
     * -1 matches no position, so no row is selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        // This only stores the index. A row's look changes only when getView runs again for it.
        this.selectedPosition = selectedPosition;
    }

    public LiveListAdapter(List<Zhibo> lives, Context context) {
        this.lives = lives;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lives.size();
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveViewHolder holder = null;
        if (convertView == null) {
            holder = new LiveViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zhibo_list, null);
            holder.idText = (TextView) convertView.findViewById(R.id.id);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.start = (TextView) convertView.findViewById(R.id.start);
            holder.nowPlaying = (LinearLayout) convertView.findViewById(R.id.now);
            convertView.setTag(holder);
        } else {
            holder = (LiveViewHolder) convertView.getTag();
        }
        Zhibo zhibo = lives.get(position);
        holder.title.setText(zhibo.getTheme());
        // Both idText and title show the theme.
        holder.idText.setText(zhibo.getTheme());
        holder.start.setText(zhibo.getSatrt());
        // Both branches set the state, so a recycled row never keeps the selection of the entry it
        // showed before.
        if (selectedPosition == position) {
            holder.title.setSelected(true);
        } else {
            holder.title.setSelected(false);
        }
        // Any value other than "1" hides the indicator. INVISIBLE keeps its space in the layout,
        // unlike GONE.
        if (zhibo.getNow_play().equals("1")) {
            holder.nowPlaying.setVisibility(View.VISIBLE);
        } else {
            holder.nowPlaying.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class LiveViewHolder {
        TextView idText;
        LinearLayout nowPlaying;
        TextView title;
        TextView start;
    }
}
