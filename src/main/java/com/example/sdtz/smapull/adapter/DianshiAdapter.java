/*
 * Binds TV channel and live entries (Dianshi) to rows that each embed a GSY video player, with a
 * thumbnail overlay, a program button and two tappable areas that open ZhiBoContentActivity.
 * getView keeps the overlay in step with playback. A row whose recycled player is still playing
 * for the same position, or whose entry status is "1", has its overlay hidden. Any other row shows
 * it. Tapping the thumbnail sets the status to "1" and starts playback, so later rebinds keep the
 * overlay hidden.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;

import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class DianshiAdapter extends BaseAdapter{
    private Context context;
    private List<Dianshi>dianshis;
    public DianshiAdapter(Context context,List<Dianshi>dianshis){
        this.context=context;
        this.dianshis=dianshis;

    }

    public List<Dianshi> getDianshis() {
        return dianshis;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the rows change only on
     * the next refresh.
     */
    public void setDianshis(List<Dianshi> dianshis) {
        this.dianshis = dianshis;
    }

    @Override
    public int getCount() {
        return dianshis.size();
    }

    @Override
    public Object getItem(final int position) {
        return dianshis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so that the click listeners created below can reach this row's views.
        final ViewHolder holderRef;
        if (convertView==null){
            holderRef=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.dianshi_adpter_view,null);
            holderRef.thumbImage=(ImageView)convertView.findViewById(R.id.thumb_image);
            holderRef.contentLayout=(LinearLayout)convertView.findViewById(R.id.content);
            holderRef.zhiboLayout=(LinearLayout)convertView.findViewById(R.id.zhibo);
            holderRef.menuLayout=(LinearLayout)convertView.findViewById(R.id.menu);
            holderRef.player=(StandardGSYVideoPlayer) convertView.findViewById(R.id.detail_player);
            holderRef.id=(TextView)convertView.findViewById(R.id.id);
            holderRef.title=(TextView) convertView.findViewById(R.id.title);
            holderRef.time=(TextView)convertView.findViewById(R.id.time);
            holderRef.headImage=(ImageView)convertView.findViewById(R.id.img);
            holderRef.curProgram=(TextView)convertView.findViewById(R.id.cur_program);
            holderRef.programButton=(Button) convertView.findViewById(R.id.name);
            convertView.setTag(holderRef);
        }else {
            holderRef=(ViewHolder)convertView.getTag();
        }
       // Final so that the click listeners read and update the entry bound to this row.
       final Dianshi dianshi=dianshis.get(position);
        holderRef.title.setText(dianshi.getTitle());
        holderRef.time.setText(dianshi.getTime());
        holderRef.id.setText(dianshi.getId());
        holderRef.curProgram.setText(dianshi.getCur_program());
        holderRef.programButton.setText(dianshi.getCur_program());
        //显示图片
        Glide.with(context).load(dianshi.getImage())
                .error(R.drawable.pic)//加载过程中显示的图片
                .into(holderRef.thumbImage);
        // Gives the player this entry's stream URL and title without starting playback; playback
        // starts only when the thumbnail is tapped.
        holderRef.player.setUpLazy(dianshi.getUrl(), true, null, null, dianshi.getTitle());
        //隐藏title
        holderRef.player.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        holderRef.player.getBackButton().setVisibility(View.GONE);
        // Only an alias of holderRef; the fullscreen listener still works through holderRef.
        ViewHolder holder=holderRef;
        //设置全屏按键功能
        holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the player in a fullscreen window over the current context.
                holderRef.player.startWindowFullscreen(context,false,true);
            }
        });
        // The check below uses the position held before this bind to tell whether this recycled
        // player belongs to this row.
        int previousPlayPosition=holderRef.player.getPlayPosition();
        // Tags the player with this row's position so the next bind of this view can compare
        // against it.
        holderRef.player.setPlayPosition(position);
        //全屏时是否根据视频尺寸选择横竖屏
        holderRef.player.setAutoFullWithSize(false);
        //音频焦点冲突时是否释放
        holderRef.player.setReleaseWhenLossAudio(true);
        //全屏动画
        holderRef.player.setShowFullAnimation(true);
        //非全屏时是否可以滑动调整
        holderRef.player.setIsTouchWiget(false);
        // The flag "1" shows the menu area; any other value hides it. Both branches load the head
        // image the same way. The head image field is parsed as an integer resource id, and a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (dianshi.getIsMenu().equals("1")){
            Glide.with(context).load(Integer.valueOf(dianshi.getHeadImage()))
                    .error(R.drawable.dst)//加载过程中显示的图片
                    .into(holderRef.headImage);
            holderRef.menuLayout.setVisibility(View.VISIBLE);
        }else {

            Glide.with(context).load(Integer.valueOf(dianshi.getHeadImage()))
                    .error(R.drawable.dst)//加载过程中显示的图片
                    .into(holderRef.headImage);
            holderRef.menuLayout.setVisibility(View.GONE);
        }
        // A recycled player may still be playing. If it last belonged to this same position, the
        // overlay stays hidden. If it was, for example, recycled from position 3 to position 7,
        // then 3 != 7 and the overlay is shown again.
        if (holderRef.player.isInPlayingState()){
            int playPosition=previousPlayPosition;
            if (playPosition==position){
                holderRef.zhiboLayout.setVisibility(View.INVISIBLE);
                holderRef.programButton.setVisibility(View.INVISIBLE);
                holderRef.thumbImage.setVisibility(View.INVISIBLE);
            }else {
                holderRef.zhiboLayout.setVisibility(View.VISIBLE);
                holderRef.programButton.setVisibility(View.VISIBLE);
                holderRef.thumbImage.setVisibility(View.VISIBLE);
            }
        }else {
            // Status "1" marks an entry whose playback was started from its thumbnail, so its
            // overlay stays hidden after rebinding.
            if (dianshi.getStatus().equals("1")){
                holderRef.zhiboLayout.setVisibility(View.INVISIBLE);
                holderRef.programButton.setVisibility(View.INVISIBLE);
                holderRef.thumbImage.setVisibility(View.INVISIBLE);
            }else
            {
                holderRef.zhiboLayout.setVisibility(View.VISIBLE);
                holderRef.programButton.setVisibility(View.VISIBLE);
                holderRef.thumbImage.setVisibility(View.VISIBLE);
            }
        }
        // Setting the status before hiding the overlay and starting playback lets later binds of
        // this entry keep the overlay hidden.
        holderRef.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dianshi.setStatus("1");
                holderRef.programButton.setVisibility(View.INVISIBLE);
                holderRef.thumbImage.setVisibility(View.INVISIBLE);
                holderRef.zhiboLayout.setVisibility(View.INVISIBLE);
                holderRef.player.startPlayLogic();
            }
        });
        // Opens the content screen with only the title and id.
        holderRef.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ZhiBoContentActivity.class);
                intent.putExtra("title",dianshi.getTitle());
                intent.putExtra("id",dianshi.getId());
                context.startActivity(intent);
            }
        });
        // Opens the same screen with the full set of extras: id, stream URL, image, title and
        // type.
        holderRef.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ZhiBoContentActivity.class);
                intent.putExtra("id",dianshi.getId());
                intent.putExtra("url",dianshi.getUrl());
               intent.putExtra("image",dianshi.getImage());
                intent.putExtra("title",dianshi.getTitle());
                intent.putExtra("type",dianshi.getType());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    private class ViewHolder{
        ImageView thumbImage;
        TextView id;
        TextView title;
        TextView time;
        ImageView headImage;
        TextView curProgram;
        Button programButton;
        LinearLayout zhiboLayout;
        LinearLayout menuLayout;
        LinearLayout contentLayout;
        StandardGSYVideoPlayer player;
        ImageView placeholderImage;
    }

}
