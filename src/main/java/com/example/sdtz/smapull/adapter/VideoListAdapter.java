/*
 * Shows Dianshi entries as rows, each holding an embedded GSY video player with a thumbnail over
 * it. getView fills the texts, gives the player the entry's URL for later playback, and tags the
 * player with the row position. The thumbnail's visibility then depends on whether the recycled
 * player is still playing this same position. Otherwise it depends on whether the entry was
 * already started, which is tracked through its status field, set to "1" when the thumbnail is
 * clicked.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private List<Dianshi> videos;

    public VideoListAdapter(Context context, List<Dianshi> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;

        if (convertView == null) {
            holder = new VideoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb_image);
            holder.player = (StandardGSYVideoPlayer) convertView.findViewById(R.id.detail_player);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.share = (ImageView) convertView.findViewById(R.id.share);
            holder.channelName = (TextView) convertView.findViewById(R.id.channelName);
            holder.ping = (TextView) convertView.findViewById(R.id.ping);
            holder.read = (TextView) convertView.findViewById(R.id.read);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        final Dianshi dianshi = videos.get(position);
        holder.title.setText(dianshi.getTitle());
        holder.time.setText(dianshi.getTime());
        holder.read.setText(dianshi.getRead());
        holder.channelName.setText(dianshi.getChannel());
        holder.ping.setText(dianshi.getClick());
        // setUpLazy records the URL and title for later, and playback begins only when
        // startPlayLogic runs.
        holder.player.setUpLazy(dianshi.getUrl(), true, null, null, dianshi.getTitle());
        Glide.with(context).load(dianshi.getClassImage()).error(R.drawable.pic).into(holder.thumb);

        //隐藏title
        holder.player.getTitleTextView().setVisibility(View.GONE);
//设置返回键
        holder.player.getBackButton().setVisibility(View.GONE);
//设置全屏按键功能
        final VideoViewHolder finalHolder = holder;
        // Anonymous listeners can capture only final locals, hence the finalHolder copies.
        holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.player.startWindowFullscreen(context, false, true);
            }
        });
//设置标志位，一边列表优化回来的时候匹配
        final int lastPlayPosition = holder.player.getPlayPosition();
        holder.player.setPlayPosition(position);
//是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
        holder.player.setAutoFullWithSize(false);
        //音频焦点冲突时是否释放
        holder.player.setReleaseWhenLossAudio(true);
//全屏动画
        holder.player.setShowFullAnimation(true);
        // This turns off the player's touch gestures while it sits in the list.
        holder.player.setIsTouchWiget(false);
        // For example, a row playing position 3 scrolls off and its view is reused for position 9.
        // The player is still playing, but 3 != 9, so the thumbnail goes back over it.
        if (holder.player.isInPlayingState()) {
            if (lastPlayPosition == position) {
                holder.thumb.setVisibility(View.INVISIBLE);
            } else {
                holder.thumb.setVisibility(View.VISIBLE);
            }
        } else {
            // When not playing, status "1" means this entry was already tapped, so its thumbnail
            // stays hidden.
            if (dianshi.getStatus().equals("1")) {
                holder.thumb.setVisibility(View.INVISIBLE);
            } else {
                holder.thumb.setVisibility(View.VISIBLE);
            }
        }
        final VideoViewHolder finalHolder1 = holder;
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the entry makes later rebinds of this position keep the thumbnail
                // hidden.
                dianshi.setStatus("1");
                // Both branches start playback. A negative current state only leaves the thumbnail
                // showing.
                if (finalHolder1.player.getCurrentState() >= 0) {
                    finalHolder1.thumb.setVisibility(View.INVISIBLE);
                    finalHolder1.player.startPlayLogic();
                } else {
                    finalHolder1.thumb.setVisibility(View.VISIBLE);
                    finalHolder1.player.startPlayLogic();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one row, found once at inflation and kept in the view tag.
     */
    private class VideoViewHolder {
        ImageView thumb;
        StandardGSYVideoPlayer player;
        TextView title;
        TextView time;
        ImageView share;
        TextView channelName;
        TextView ping;
        TextView read;
    }
}
