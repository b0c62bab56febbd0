/*
 * Lists programme entries for one channel and zone, fetched from the server each time the fragment
 * resumes. onActivityCreated finds the ListView. onResume reads "channelId" and "zone" from the
 * arguments and requests UrlConfig.programUrl with them. Its callback parses the JSON array into
 * Zhibo items, sets a fresh LiveListAdapter and scrolls to the entry flagged for display. The
 * list, the last parsed item and the address of the entry flagged as now playing are held in
 * fields that each response overwrites.
 */
package com.example.sdtz.smapull.Zhibo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Zhibo;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.LiveListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekFragment extends Fragment {
    private List<Zhibo> channels;
    private LiveListAdapter adapter;
    private String channelId;
    private String zone;
    private Zhibo currentChannel;
    private ListView listView;
    private String playUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_week, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.lv);
    }

    @Override
    public void onResume() {
        // 更新采用全量更新，同时避免重复数据的出现
        super.onResume();
        // A new list on each resume, plus the clear in the callback, means each load replaces the
        // earlier rows rather than appending to them.
        channels = new ArrayList<>();
        Bundle bundle = getArguments();
        // The arguments must carry "channelId" and "zone", because both go straight into the query
        // string.
        channelId = bundle.getString("channelId");
        zone = bundle.getString("zone");
        HttpHelper helper = new HttpHelper();
        new UrlConfig();
        helper.request(UrlConfig.programUrl + "&channel_id=" + channelId + "&zone=" + zone,
                new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Log.d("==", jsonString);
                        try {
                            channels.clear();
                            JSONArray jsonArray = new JSONArray(jsonString);
                            int selected = -1;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                currentChannel = new Zhibo();
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                // Only id is optional. Any other missing key throws JSONException,
                                // which ends the loop and leaves the new rows unshown.
                                if (jsonObject.has("id"))
                                    currentChannel.setId(jsonObject.getString("id").toString());
                                currentChannel.setTheme(jsonObject.getString("theme").toString());
                                currentChannel.setSatrt(jsonObject.getString("start").toString());
                                currentChannel.setNow_play(jsonObject.getString("now_play").toString());
                                currentChannel.setDisplay(jsonObject.getString("display").toString());
                                currentChannel.setM3u8(jsonObject.getString("m3u8").toString());
                                channels.add(currentChannel);
                                // Later matches overwrite earlier ones, so with display flags 0,
                                // 1, 1 the row at index 2 is selected. A value of -1 means no
                                // entry matched.
                                if (currentChannel.getDisplay().equals("1")) {
                                    selected = i;
                                }
                                // In the same way, the last entry with now_play "1" supplies
                                // playUrl, and if none matches, the previous value stays.
                                if (currentChannel.getNow_play().equals("1"))
                                    playUrl = currentChannel.getM3u8();
                            }
                            // A new adapter is built for each response, only after the list is
                            // complete.
                            adapter = new LiveListAdapter(channels, getActivity());
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                            // setSelection scrolls the list so the flagged row is in view. This
                            // step is skipped when no row was flagged.
                            if (selected >= 0) {
                                listView.requestFocus();
                                listView.setSelection(selected);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
