/*
 * Fetches a list of items from UrlConfig.homeNewsUrl and shows them grouped by column, as a
 * ListView of FuwuListAdapter rows that each hold a grid of FuwuAdapter cells. The HTTP callback
 * parses the JSON and builds one FuwuEntry per item. It files each entry into the FuwuList whose
 * id equals the item's column_id, creating that group the first time the id appears, so groups
 * keep the order in which they first appear. Tapping a cell opens its outlink in
 * WebContentActivity.
 */
package com.example.sdtz.smapull.View.fuwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.sdtz.smapull.Fuwu.FuwuUrlListener;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuwuFragment extends Fragment {
    private ListView listView;
    private FuwuListAdapter adapter;
    private List<FuwuList> groups;
    /**
     * Collects the column_id of each parsed item in response order, duplicates included.
     */
    private List<String> ids = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_fuwu_http, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // groups is rebuilt empty each time the activity is created, before the request is sent,
        // so the response only appends to a new list.
        groups = new ArrayList<>();
        listView = (ListView)getView().findViewById(R.id.listview_fuwu);
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(UrlConfig.homeNewsUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                Log.d("==",UrlConfig.homeNewsUrl);
                JSONObject jsonObject = new JSONObject(response);
                // The response must be an object whose "list" key holds an array of items; a
                // missing key or a wrong type throws JSONException out of onSuccess.
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for(int i = 0;i<jsonArray.length();i++){
                    FuwuList list = new FuwuList();
                    List<FuwuEntry> entries = new ArrayList<>();
                    JSONObject jsonObject1 = (JSONObject)jsonArray.get(i);
                    ids.add(jsonObject1.getString("column_id").toString());
                    FuwuEntry fuwuEntry = new FuwuEntry();
                    fuwuEntry.setTitle(jsonObject1.getString("title"));
                    fuwuEntry.setId(jsonObject1.getString("id"));
                    fuwuEntry.setOutlink(jsonObject1.getString("outlink").toString());
                    JSONObject indexpic = jsonObject1.getJSONObject("indexpic");
                    // The picture url is a plain concatenation of four indexpic strings with no
                    // separators added. For example, host "h/", dir "d/", filepath "p/" and
                    // filename "a.jpg" give "h/d/p/a.jpg".
                    fuwuEntry.setImage(new StringBuilder()
                            .append(indexpic.getString("host").toString())
                            .append(indexpic.getString("dir").toString())
                            .append(indexpic.getString("filepath").toString())
                            .append(indexpic.getString("filename").toString())
                            .toString());
                    entries.add(fuwuEntry);
                    list.setId(jsonObject1.getString("column_id"));
                    list.setEntries(entries);
                    list.setName(jsonObject1.getString("column_name"));
                    // entries of an already known column are merged into that group
                    boolean b = false;
                    for (FuwuList l : groups){
                        Log.d("==",list.getId()+":::"+l.getId());
                        if(list.getId().equals(l.getId())){
                            l.getEntries().add(fuwuEntry);
                            b = true;
                        }
                    }
                    // Example: items with column_id 3, 5, 3 yield two groups, group 3 with two
                    // entries and group 5 with one. The FuwuList built for the third item is
                    // dropped, because its entry was already added to the existing group 3.
                    if(b == false){
                        groups.add(list);
                    }
                }
                adapter = new FuwuListAdapter(groups, getContext());
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                Log.d("==","fuwu");
                Log.d("==",groups.toString());
                // This listener reaches the cells because FuwuListAdapter.getView hands it to
                // every row's grid adapter. Only onUrlClick acts; selecting an item does nothing
                // here.
                adapter.setCallback(new FuwuUrlListener() {
                    @Override
                    public void onUrlClick(String url) {
                        Log.d("==",url);
                        openWebPage(url);
                    }
                    @Override
                    public void onSelectItem(FuwuEntry entry) {

                    }
                });
            }
        });
    }
    /**
     * Opens the url in WebContentActivity with a fixed title and type "no" as extras, started for
     * a result with request code 1.
     */
    public void openWebPage(String url){
        Intent intent = new Intent(getActivity(), WebContentActivity.class);
        intent.putExtra("title","服务");
        intent.putExtra("url", url);
        intent.putExtra("type","no");
        startActivityForResult(intent,1);
    }


}
