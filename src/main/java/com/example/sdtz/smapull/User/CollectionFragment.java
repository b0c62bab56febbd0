/*
 * Shows the news items saved under the "coll" key of ConfigStore as a list, and opens
 * MainContentActivity for a tapped item. The list is read once in onActivityCreated. The click
 * handler indexes that same newsList by row position, so rows and entries match.
 */
package com.example.sdtz.smapull.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ConfigStore;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.adapter.NewsCollAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;

import java.util.ArrayList;

public class CollectionFragment extends Fragment {

    private ListView listView;
    private NewsCollAdapter adapter;
    private ArrayList<News> newsList;
    private ConfigStore cache;
    private UserPrefs prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.list);
        cache = new ConfigStore(getActivity());
        prefs = UserPrefs.getInstance(getContext());

        // Only a non-empty stored list gets an adapter. An empty one leaves the ListView without
        // an adapter and shows a short "no data" toast instead.
        if(cache.getList("coll").size()>0){
            newsList = (ArrayList<News>) cache.getList("coll");
            adapter = new NewsCollAdapter(newsList,getContext());
            listView.setAdapter(adapter);
        }else{
            Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
        }

        // With no adapter the list has no rows, so no click reaches this handler while newsList is
        // still unset.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), MainContentActivity.class);
                // The id, the status (sent under the key "state") and the channel of the tapped
                // item are put as extras for MainContentActivity.
                intent.putExtra("id", newsList.get(position).getId());
                intent.putExtra("state",newsList.get(position).getStatus());
                intent.putExtra("channel", newsList.get(position).getChannel());
                startActivity(intent);
            }
        });

    }
}
