/*
 * Binds News items to rows that each hold a lazily prepared video player, a thumbnail and month,
 * time and year labels. Tapping the thumbnail hides it, starts playback and sets the item's status
 * to "1". When the row is bound again, that status and the player's playing state decide whether
 * the thumbnail covers the player. Listeners are set again on every bind, so they act on the item
 * the row currently shows.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class DianboContentAdapter extends BaseAdapter {

    private Context context;
    private List<News> newsList;

    public DianboContentAdapter(Context context,List<News> newsList){
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DianboContentViewHolder holder;
        // A new row inflates the layout and caches its views, player included. A recycled row
        // reuses its holder and, with it, the same player instance.
        if (convertView == null){
            holder = new DianboContentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dianbo_content_layout,null);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.year = (TextView)convertView.findViewById(R.id.year);
            holder.thumb = (ImageView)convertView.findViewById(R.id.thumb_image);
            holder.player = (StandardGSYVideoPlayer)convertView.findViewById(R.id.detail_player);
            convertView.setTag(holder);
        }else {
            holder = (DianboContentViewHolder)convertView.getTag();
        }
        final News news = newsList.get(position);
        // The title label shows the item's month. Its title goes to the player instead.
        holder.title.setText(news.getMonth());
        holder.time.setText(news.getTime());
        holder.year.setText(news.getYear());
        Glide.with(context).load(news.getClassImg()).into(holder.thumb);
        // setUpLazy records the source and title without preparing playback, which happens only
        // when startPlayLogic runs.
        holder.player.setUpLazy(news.getSource(), true, null, null, news.getTitle());

        holder.player.getTitleTextView().setVisibility(View.GONE);
        holder.player.getBackButton().setVisibility(View.GONE);

        // The final copy lets the anonymous click listeners below reach this row's views.
        final DianboContentViewHolder captured = holder;

        holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captured.player.startWindowFullscreen(context, false, true);
            }
        });

        // This reads the position the reused player was bound to before setPlayPosition overwrites
        // it. It is compared with the current position further down.
        final int lastPlayPosition = holder.player.getPlayPosition();
        // 是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏
        holder.player.setPlayPosition(position);
        holder.player.setAutoFullWithSize(true);
        //音频焦点冲突时是否释放
        holder.player.setReleaseWhenLossAudio(true);
        //全屏动画
        holder.player.setShowFullAnimation(true);
        //小屏时不触摸滑动
        holder.player.setIsTouchWiget(false);

        // The listener captures this bind's news item, so a tap marks the item now shown even
        // after the row is recycled.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" makes later binds hide the thumbnail while the player is not playing.
                news.setStatus("1");
                captured.thumb.setVisibility(View.INVISIBLE);
                captured.player.startPlayLogic();
            }
        });

        Log.d("==", "isInPlayingState:" + holder.player.isInPlayingState() + ":getCurrentState:" + holder.player.getCurrentState());
        // A playing player hides its thumbnail only when it played this same position before. For
        // example, a reused row last bound to position 2 and now bound to 5 shows its thumbnail.
        // When not playing, the item's status decides. getStatus must not return null here.
        if (holder.player.isInPlayingState()){
            if (lastPlayPosition == position){
                holder.thumb.setVisibility(View.INVISIBLE);
            }else {
                holder.thumb.setVisibility(View.VISIBLE);
            }
        }else{
            if (news.getStatus().equals("1")){
                holder.thumb.setVisibility(View.INVISIBLE);
            }else {
                holder.thumb.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class DianboContentViewHolder{
        TextView title;
        TextView time;
        TextView year;
        ImageView thumb;
        StandardGSYVideoPlayer player;
    }
}
