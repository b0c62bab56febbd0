/*
 * Fills a scrolling video and live page from five HTTP responses and routes every tap on it to
 * another activity. onActivityCreated looks up the views, fires the header, replay, TV, radio and
 * first grid requests, and each callback parses its JSON into News or Dianshi objects and builds
 * views from them. The fields tvChannelList, radioChannelList, videoList and offset are shared
 * between those callbacks and the click handlers, which read entries by position. Every request
 * and view lookup depends on getView() already being non-null, so this work belongs after
 * onCreateView.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.MyGridView;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.Video.VideoContentActivity;
import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds the video and live page from five independent requests fired in onActivityCreated(): header player and
 * topic, replay strip, TV row, radio list, and the four-item video grid. Nothing orders their
 * replies, so each section fills in whenever its own response lands.
 */
public class VideoZhiboFragment extends Fragment implements View.OnClickListener {


    /**
     * Section entry buttons; onActivityCreated gives each this fragment as listener, and onClick
     * tells them apart by view id.
     */
    private View  watchTvButton,hotLiveButton,videoNewsButton,shortVideoButton,referButton,moreVideoButton,radioButton;

    /**
     * Grid holding the current four-item video page; loadVideoList sets a fresh adapter on it for
     * every page.
     */
    private MyGridView hotGrid;
    /**
     * tvContainer receives one tile per TV channel, and newsContainer receives one frame per
     * replay entry.
     */
    private LinearLayout newsContainer,radioContainer,tvContainer;
    /**
     * The three ting icons are wired to onClick, which opens radio entries through
     * openRadioChannel.
     */
    private ImageView headImage,channelIconOne,channelIconTwo, tingIconOne,tingIconTwo,tingIconThree,channelIconThree,channelIconFour,channelIconFive,channelIconSix;
    /**
     * Header live player; it is styled in onActivityCreated and gets its source, title and
     * thumbnail only when the header response arrives.
     */
    private StandardGSYVideoPlayer  detailPlayer;
    private ImageView extraImage,menuIconOne,menuIconTwo,menuIconThree;
    private TextView zhiboTitle,zhiboSubtitle;
    private List<Dianshi> dianshiList,channelList;

    /**
     * Topic title and page URL from the header response; a tap on headImage before that reply
     * sends both extras as null.
     */
    private String zhuantiUrl,zhuantiTitle;


    /**
     * Replaced by a new instance over videoList on every page load.
     */
    private ChannelListAdapter videoAdapter;
    /**
     * Offset of the grid page currently requested: refer adds 4 to it, and loadVideoList resets it
     * to 0 when a later page comes back empty.
     */
    private int offset =0;
    /**
     * Backing list of the grid adapter; the grid click listener reads it by position, so it must
     * hold exactly the page that is on screen.
     */
    private List<Dianshi> videoList= new ArrayList<>();
    private List<Dianshi> tvChannelList= new ArrayList<>();
    /**
     * Filled from the node_id=2 response and read only through openRadioChannel, so the ting icons
     * depend on its order.
     */
    private List<Dianshi> radioChannelList= new ArrayList<>();;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_video_zhibo ,viewGroup,false);
    }
    @Override
    public void onActivityCreated(Bundle bundle) {

        // Every lookup below needs getView(), which is non-null from this point because
        // onCreateView has returned the inflated layout.
        super.onActivityCreated(bundle);

        tvContainer = (LinearLayout)getView().findViewById(R.id.kandianshi);
        tingIconOne = (ImageView)getView().findViewById(R.id.ting1);
        tingIconTwo = (ImageView)getView().findViewById(R.id.ting2);
        tingIconThree = (ImageView)getView().findViewById(R.id.ting3);
        tingIconOne.setOnClickListener(this);
        tingIconTwo.setOnClickListener(this);
        tingIconThree.setOnClickListener(this);
        channelList = new ArrayList<>();



        // moreVideo and refer are wired separately from the five section buttons but go through
        // the same onClick switch.
        moreVideoButton = (View)getView().findViewById(R.id.moreVideo);
        moreVideoButton.setOnClickListener(this);
        referButton = (View)getView().findViewById(R.id.refer);
        referButton.setOnClickListener(this);
        hotLiveButton = (View)getView().findViewById(R.id.rdzb);
        watchTvButton = (View)getView().findViewById(R.id.kds);
        radioButton = (View)getView().findViewById(R.id.tgb);
        videoNewsButton = (View)getView().findViewById(R.id.spxw);
        shortVideoButton = (View)getView().findViewById(R.id.dsp);
        hotLiveButton.setOnClickListener(this);
        watchTvButton.setOnClickListener(this);
        radioButton.setOnClickListener(this);
        videoNewsButton.setOnClickListener(this);
        shortVideoButton.setOnClickListener(this);

        // A tap on the header image opens the topic page whose title and URL the first response
        // stores.
        headImage = (ImageView)getView().findViewById(R.id.head_iamge);
        headImage.setOnClickListener(this);

        zhiboTitle = (TextView)getView().findViewById(R.id.zhibo_title);
        zhiboSubtitle = (TextView)getView().findViewById(R.id.zhibo_littltitle);
        detailPlayer = (StandardGSYVideoPlayer)getView().findViewById(R.id.detail_player);
        // Title and back button are hidden because the page draws its own title and subtitle below
        // the player.
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.INVISIBLE);
        detailPlayer.setAutoFullWithSize(false);
        // Replaces the player's own fullscreen button handling with an explicit fullscreen call on
        // the host activity.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailPlayer.startWindowFullscreen(getActivity(),false,true);
            }
        });
        newsContainer = (LinearLayout)getView().findViewById(R.id.jincai);
        radioContainer = (LinearLayout)getView().findViewById(R.id.ting);

        hotGrid = (MyGridView) getView().findViewById(R.id.remen);



        // Header request: the response must be one object with "zhuanti" and "zhibo" children, and
        // any missing key makes getJSONObject or getString throw JSONException out of onSuccess.
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(UrlConfig.newVideoUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {

                // The fragment may have been detached before the reply; without an activity there
                // is no context to load images or build views, so the reply is dropped.
                if (getActivity() == null) return;
                JSONObject jsonObject = new JSONObject(response);
                JSONObject zhuantiObject = jsonObject.getJSONObject("zhuanti");
                JSONObject zhiboObject = jsonObject.getJSONObject("zhibo");
                zhuantiTitle = zhuantiObject.getString("name");
                zhuantiUrl = zhuantiObject.getString("url");
                // The image field holds a path that is joined to interfaceHost; the topic name and
                // url are kept for the headImage tap.
                Glide.with(getActivity()).load(UrlConfig.interfaceHost +zhuantiObject.getString("image")).into(headImage);

                // The thumbnail view is built in code so the player shows the live image before
                // playback, with R.drawable.pic if the load fails.
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getActivity()).load(UrlConfig.interfaceHost +zhiboObject.getString("image")).error(R.drawable.pic).into(imageView);
                detailPlayer.setThumbImageView(imageView);
                // main_title is used both as the player title and as the text under the player.
                detailPlayer.setUp(zhiboObject.getString("video_url").toString(),true,zhiboObject.getString("main_title"));
                zhiboTitle.setText(zhiboObject.getString("main_title"));  // 视频标题
                zhiboSubtitle.setText(zhiboObject.getString("little_title"));//视频小标题

            }
        });
        HttpHelper httpHelper2 = new HttpHelper();
        // Replay strip: a search for the 直播回放 keyword from offset 0 in ascending order, answered
        // as a bare JSON array.
        httpHelper2.get(UrlConfig.searchListUrl+"直播回放&offset=0&sort_type=asc", new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                if (getActivity() == null) return;
                List<News> newsList;
                JSONArray jsonArray = new JSONArray(response);
                newsList = new ArrayList<>();
                // Each array element becomes a News object; one lacking video or indexpic is still
                // added with id, title and image unset, so it shows as a frame with no title.
                for(int i = 0;i<jsonArray.length();i++){
                    News news = new News();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = (JSONObject) jsonArray.get(i);
                    if(jsonObject.has("video")&&jsonObject.has("indexpic")){

                        news.setId(jsonObject.getString("id").toString());
                        // Removes the <em> and </em> tags from the returned title before it is
                        // shown.
                        news.setTitle(jsonObject.getString("title").toString().replace("<em>","").replace("</em>",""));
                        Object objImage = null;
                        JSONTokener jsonTokener = new JSONTokener(jsonObject.get("indexpic").toString());
                        objImage = jsonTokener.nextValue();
                        if (objImage instanceof JSONObject) {
                            // Type "2" is set only when an image object was found.
                            news.setType("2");
                            JSONObject jsonImages = jsonObject.getJSONObject("indexpic");
                            news.setClassImg(jsonImages.getString("host").toString() + jsonImages.getString("dir").toString() + jsonImages.getString("filepath").toString() + jsonImages.getString("filename").toString());
                        }
                    }
                    newsList.add(news);

                }
                // Each entry becomes a 600-pixel-wide FrameLayout with the image underneath and
                // the white title drawn over it.
                for (int i = 0;i<newsList.size();i++){
                    LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    // Margins are in raw pixels, not dp.
                    txtParam.setMargins(20,10,10,10);
                    txtParam.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(txtParam);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16);
                    textView.setText(newsList.get(i).getTitle());
                    ImageView newsImageView = new ImageView(getContext());
                    LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(600,LinearLayout.LayoutParams.FILL_PARENT);
                    imgParam.setMargins(0,10,10,10);

                    newsImageView.setLayoutParams(imgParam);
                    newsImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    Glide.with(getActivity()).load(newsList.get(i).getClassImg()).error(R.drawable.pic).into(newsImageView);
                    // The frame takes the same LayoutParams instance as the image, so both have
                    // the 600-pixel width and the same margins.
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    frameLayout.setLayoutParams(imgParam);
                    frameLayout.addView(newsImageView);
                    frameLayout.addView(textView);
                    // The loop index is copied into a final local so the listener opens the entry
                    // it was built for.
                    final int index = i;
                    // The title TextView lies on top, but it is not clickable by default, so taps
                    // on the title still reach this listener.
                    newsImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the article with fixed extras: channel "286", state "1" and
                            // type "no"; SINGLE_TOP reuses the activity if it is already on top.
                            Intent intent = new Intent(getContext(), MainContentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("id", newsList.get(index).getId());
                            intent.putExtra("type", "no");
                            intent.putExtra("state", "1");
                            intent.putExtra("channel", "286");
                            startActivity(intent);
                        }
                    });

                    // Frames are appended in response order, so the strip follows the search
                    // order.
                    newsContainer.addView(frameLayout);
                }
                Log.d("==","11111");
                Log.d("==",newsList.toString());

            }

            // Adds nothing beyond the default failure handling; the strip stays empty.
            @Override
            public void onFailure2(String response) {
                super.onFailure2(response);
            }
        });



        HttpHelper httpHelper3 = new HttpHelper();
        UrlConfig urlConfig3 = new UrlConfig();
        // TV row: channelUrl with node_id=1; the same parsing below is repeated for radio with
        // node_id=2.
        httpHelper3.get(urlConfig3.channelUrl + "&node_id=1", new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                if (getActivity() == null) return;
                JSONArray jsonArray = new JSONArray(response);
                // A recreated view asks again: the list starts empty so each channel shows once.
                tvChannelList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    // The per-channel try drops a malformed entry and keeps parsing the others, so
                    // the row can have fewer tiles than the array has elements.
                    try {

                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2 = (JSONObject) jsonArray.get(i);

                        final Dianshi dianshi = new Dianshi();
                        dianshi.setUrl(jsonObject2.getString("m3u8").toString());
                        dianshi.setId(jsonObject2.getString("id").toString());
                        dianshi.setTitle(jsonObject2.getString("name").toString());
                        JSONObject jsonImages = jsonObject2.getJSONObject("logo");

                        Object objImage = null;
                        // The inner try keeps a bad square logo from losing the channel: its image
                        // stays unset while the rest of the entry is still built.
                        try {
                            JSONTokener jsonTokener = new JSONTokener(jsonImages.get("square").toString());
                            objImage = jsonTokener.nextValue();
                            if (objImage instanceof JSONObject) {
                                dianshi.setImage(((JSONObject) objImage).getString("host").toString() + ((JSONObject) objImage).getString("dir").toString() + ((JSONObject) objImage).getString("filepath").toString() + ((JSONObject) objImage).getString("filename").toString());
                            }

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                        // A missing cur_program or program key throws to the outer catch, which
                        // drops the whole channel.
                        JSONObject timeObject = jsonObject2.getJSONObject("cur_program");

                        dianshi.setTime(timeObject.getString("start_time").toString());
                        dianshi.setCur_program(timeObject.getString("program").toString());
                        // Defaults are status "0" and isMenu "1"; a stream named cctv or sdtv1
                        // sets its head drawable and isMenu "0", and if both names occur the later
                        // stream's drawable wins.
                        dianshi.setStatus("0");
                        dianshi.setIsMenu("1");
                        JSONArray channelArray = jsonObject2.getJSONArray("channel_stream");

                        for (int j = 0; j < channelArray.length(); j++) {

                            JSONObject jsonObject5 = (JSONObject) channelArray.get(j);

                            String channelName = jsonObject5.getString("name");
                            if (channelName.equals("cctv")) {
                                dianshi.setHeadImage(R.drawable.cctv);
                                dianshi.setIsMenu("0");
                            } else if (channelName.equals("sdtv1")) {
                                dianshi.setHeadImage(R.drawable.shandong);
                                dianshi.setIsMenu("0");
                            }
                        }

                        // Tile positions and openTvChannel indices follow this insertion order.
                        tvChannelList.add(dianshi);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }

                // One 200x150-pixel image tile per channel, built in list order so tile position i
                // matches tvChannelList index i.
                for (int i = 0;i<tvChannelList.size();i++){
                    LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    txtParam.setMargins(20,10,10,10);
                    txtParam.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(txtParam);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16);
                    textView.setText(tvChannelList.get(i).getTitle());
                    ImageView newsImageView = new ImageView(getContext());
                    LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(200,150);
                    imgParam.setMargins(0,10,20,10);

                    newsImageView.setLayoutParams(imgParam);
                    newsImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    Glide.with(getActivity()).load(tvChannelList.get(i).getImage()).error(R.drawable.pic).into(newsImageView);

                    final int index = i;
                    // Sends the same four extras as openTvChannel for the tapped index.
                    newsImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent;
                            intent = new Intent(getActivity(), ZhiBoContentActivity.class);
                            intent.putExtra("id",tvChannelList.get(index).getId());
                            intent.putExtra("url",tvChannelList.get(index).getUrl());
                            intent.putExtra("image",tvChannelList.get(index).getImage());
                            intent.putExtra("title",tvChannelList.get(index).getTitle());
                            startActivity(intent);

                        }
                    });
                    // The tile frame reuses the image's LayoutParams, so tiles sit at the same
                    // size with 20 pixels between them.
                    FrameLayout frameLayout = new FrameLayout(getActivity());
                    frameLayout.setLayoutParams(imgParam);
                    frameLayout.addView(newsImageView);
                    tvContainer.addView(frameLayout);
                }

            }

            @Override
            public void onFailure2(String response) {
                super.onFailure2(response);
                Log.d("==", response);

            }
        });
        // Radio list: same parsing as the TV row, but no views are built; the entries are only
        // reached through the ting icons.
        HttpHelper httpHelper4 = new HttpHelper();
        UrlConfig urlConfig4 = new UrlConfig();
        httpHelper4.get(urlConfig4.channelUrl + "&node_id=2", new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // Unlike the other callbacks there is no getActivity() check here, because this
                // reply builds no views and only fills the list.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {

                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2 = (JSONObject) jsonArray.get(i);

                        final Dianshi dianshi = new Dianshi();
                        dianshi.setUrl(jsonObject2.getString("m3u8").toString());
                        dianshi.setId(jsonObject2.getString("id").toString());
                        dianshi.setTitle(jsonObject2.getString("name").toString());
                        JSONObject jsonImages = jsonObject2.getJSONObject("logo");

                        Object objImage = null;
                        try {
                            JSONTokener jsonTokener = new JSONTokener(jsonImages.get("square").toString());
                            objImage = jsonTokener.nextValue();
                            if (objImage instanceof JSONObject) {
                                dianshi.setImage(((JSONObject) objImage).getString("host").toString() + ((JSONObject) objImage).getString("dir").toString() + ((JSONObject) objImage).getString("filepath").toString() + ((JSONObject) objImage).getString("filename").toString());
                            }

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                        JSONObject timeObject = jsonObject2.getJSONObject("cur_program");

                        dianshi.setTime(timeObject.getString("start_time").toString());
                        dianshi.setCur_program(timeObject.getString("program").toString());
                        dianshi.setStatus("0");
                        dianshi.setIsMenu("1");
                        JSONArray channelArray = jsonObject2.getJSONArray("channel_stream");

                        for (int j = 0; j < channelArray.length(); j++) {

                            JSONObject jsonObject5 = (JSONObject) channelArray.get(j);

                            String channelName = jsonObject5.getString("name");
                            if (channelName.equals("cctv")) {
                                dianshi.setHeadImage(R.drawable.cctv);
                                dianshi.setIsMenu("0");
                            } else if (channelName.equals("sdtv1")) {
                                dianshi.setHeadImage(R.drawable.shandong);
                                dianshi.setIsMenu("0");
                            }
                        }

                        // Append order fixes which radio channel each ting icon opens.
                        radioChannelList.add(dianshi);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure2(String response) {
                super.onFailure2(response);
                Log.d("==", response);

            }
        });




        // Requests the first grid page, since offset still holds its initial 0.
        loadVideoList(offset);
        // Position i is read from videoList, the same list the adapter shows, so a tap opens the
        // item drawn in that cell.
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent;
                intent = new Intent(getActivity(), VideoContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", videoList.get(i).getTitle());
                intent.putExtra("time", videoList.get(i).getTime());
                intent.putExtra("url", videoList.get(i).getUrl());
                intent.putExtra("image", videoList.get(i).getClassImage());
                intent.putExtra("click_num", videoList.get(i).getClick());
                intent.putExtra("content", videoList.get(i).getContentUrl());
                intent.putExtra("id", videoList.get(i).getId());
                intent.putExtra("content_id", videoList.get(i).getContent_id());
                // Channel "81" matches column_id=81 in the grid request.
                intent.putExtra("channel", "81");
                startActivity(intent);
            }
        });

    }



    /**
     * Dispatches by view id; an id that has no case does nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            // node_id "1" and "2" match the TV and radio requests that onActivityCreated makes.
            case R.id.rdzb:
                intent = new Intent(getActivity(), RmZhiboTabActivity.class);
                intent.putExtra("title","热点直播");
                intent.putExtra("node_id","1");
                startActivity(intent);
                break;
            case R.id.kds:
                intent = new Intent(getActivity(),KanTVActivity.class);
                intent.putExtra("title","看电视");
                startActivity(intent);
                break;
            case R.id.tgb:
                intent = new Intent(getActivity(),RmZhiboActivity.class);
                intent.putExtra("title","听广播");
                intent.putExtra("node_id","2");
                startActivity(intent);
                break;
            case R.id.spxw:
                intent = new Intent(getActivity(), DuanShiPinActivity.class);
                intent.putExtra("title", "视频新闻");
                intent.putExtra("channel", "81");
                startActivity(intent);
                break;
            // Short videos use the same activity as video news, with channel "297" instead of
            // "81".
            case R.id.dsp:
                intent = new Intent(getActivity(), DuanShiPinActivity.class);
                intent.putExtra("title", "短视频");
                intent.putExtra("channel", "297");
                startActivity(intent);
                break;
            // Opens the topic page with whatever title and URL the header response stored, which
            // are null before it arrives.
            case R.id.head_iamge:
                intent = new Intent(getActivity(), WebContentActivity.class);
                intent.putExtra("title", zhuantiTitle);
                intent.putExtra("type", "no");
                intent.putExtra("url", zhuantiUrl);
                startActivity(intent);
                break;
            // Icons map to radio list positions 0, 2 and 1 in that order, not 0, 1, 2. All three
            // need radioChannelList to have at least three entries; before the node_id=2 response
            // arrives the list is empty and the tap is ignored.
            case R.id.ting1:
                openRadioChannel(0);
                break;
            case R.id.ting2:
                openRadioChannel(2);
                break;
            case R.id.ting3:
                openRadioChannel(1);
                break;
            case R.id.refer:
                // Adds 4 to match count=4 in loadVideoList, so each tap asks for the next page of
                // four; loadVideoList starts again from 0 when a page comes back empty.
                offset = offset + 4;
                loadVideoList(offset);
                break;
            // Sends the same title and channel as the spxw button.
            case R.id.moreVideo:
                intent = new Intent(getActivity(), DuanShiPinActivity.class);
                intent.putExtra("title", "视频新闻");
                intent.putExtra("channel", "81");
                startActivity(intent);
                break;

        }
    }
    /**
     * The index must be below tvChannelList.size(); unlike openRadioChannel there is no guard, so
     * List.get throws IndexOutOfBoundsException for an index the list does not hold yet.
     */
    public void openTvChannel(int index){
        Intent intent = new Intent(getActivity(),ZhiBoContentActivity.class);
        intent.putExtra("id",tvChannelList.get(index).getId());
        intent.putExtra("url",tvChannelList.get(index).getUrl());
        intent.putExtra("image",tvChannelList.get(index).getImage());
        intent.putExtra("title",tvChannelList.get(index).getTitle());
        startActivity(intent);
    }
    /**
     * An index not yet in radioChannelList is ignored. The extras match those sent by the TV tiles,
     * so ZhiBoContentActivity serves both.
     */
    public void openRadioChannel(int index){
        // Callers in onClick pass only 0, 1 or 2, so only the upper bound is checked.
        if (index >= radioChannelList.size()) return;
        Intent intent = new Intent(getActivity(),ZhiBoContentActivity.class);
        intent.putExtra("id",radioChannelList.get(index).getId());
        intent.putExtra("url",radioChannelList.get(index).getUrl());
        intent.putExtra("image",radioChannelList.get(index).getImage());
        intent.putExtra("title",radioChannelList.get(index).getTitle());
        startActivity(intent);
    }

    /**
     * The parameter is final so the callback can read it, and it shadows the field, which is why a
     * reset writes VideoZhiboFragment.this.offset.
     */
    public void loadVideoList(final int offset){

        HttpHelper httpHelper = new HttpHelper();
        UrlConfig urlConfig = new UrlConfig();
        // count=4 sets the page size that the refer step of 4 depends on; for example a tap at
        // offset 4 requests offset=8.
        httpHelper.get(urlConfig.newsCountUrl+"&column_id=81&count=4&offset="+offset, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // A detached fragment drops the page, and offset keeps the value already advanced
                // by the tap.
                if (getActivity() == null) return;
                JSONObject json = new JSONObject(response);
                JSONArray jsonArray = json.getJSONArray("list");
                // Past the column's end 换一批 starts again from the first page.
                if (jsonArray.length() == 0 && offset > 0) {
                    VideoZhiboFragment.this.offset = 0;
                    loadVideoList(0);
                    return;
                }
                // Cleared before refilling so the grid shows only this page; an item that fails to
                // parse is dropped and the page shows fewer than four cells.
                videoList.clear();

                for (int i = 0; i<jsonArray.length(); i++){
                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject = (JSONObject) jsonArray.get(i);

                        final Dianshi dianshi = new Dianshi();
                        dianshi.setContent_id(jsonObject.getString("content_id"));
                        dianshi.setClick(jsonObject.getString("click_num").toString());
                        dianshi.setContentUrl(jsonObject.getString("content_url").toString());
                        dianshi.setId(jsonObject.getString("id").toString());
                        dianshi.setTitle(jsonObject.getString("title").toString());
                        dianshi.setChannel(jsonObject.getString("column_name").toString());

                        JSONObject jsonImage = jsonObject.getJSONObject("indexpic");
                        dianshi.setClassImage(jsonImage.getString("host").toString() + jsonImage.getString("dir").toString() + jsonImage.getString("filepath").toString() + jsonImage.getString("filename").toString());
                        String newsTime = null;
                        // The current time is formatted as yyyy-MM-dd HH:mm:ss and passed to
                        // CommonUtils.formatTimeDiff together with publish_time; its result is
                        // stored as the display time.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        newsTime = simpleDateFormat.format(curDate);
                        String eventTime = jsonObject.getString("publish_time").toString();
                        String time = new CommonUtils().formatTimeDiff(newsTime,eventTime);
                        dianshi.setTime(time);
                        // Read and click are both filled from click_num.
                        dianshi.setRead(jsonObject.getString("click_num").toString());
                        JSONObject videoObject = jsonObject.getJSONObject("video");
                        dianshi.setUrl(videoObject.getString("host").toString()+"/"+videoObject.getString("filepath").toString()+videoObject.getString("filename").toString());
                        dianshi.setStatus("0");
                        videoList.add(dianshi);
                    }catch (Exception e2) {
                        Log.d("==",e2.toString());
                        e2.printStackTrace();
                    }

                }

                // Each page gets a new adapter over the same videoList, and setAdapter makes the
                // grid redraw from it.
                videoAdapter = new ChannelListAdapter(videoList,getContext());
                videoAdapter.notifyDataSetChanged();
                hotGrid.setAdapter(videoAdapter);

            }

        });

    }



}
