/*
 * Shows a grid of videos fetched from the video list URL with sort_id=2, keeping ids, image
 * addresses and Dianshi items in three lists that line up index for index. onActivityCreated
 * resets state and requests the first page. The refresh layout callbacks change offset and call
 * loadVideoPage again, whose response either starts the lists anew when offset is 0 or appends to
 * them. A grid click hands both string lists, plus the clicked item's index among the distinct
 * ids, to LittleVideoActivity.
 */
package com.example.sdtz.smapull.View.Video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.AppUtils;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.LittleVideo.VideoGridAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Grid of videos loaded 20 at a time with sort_id=2. A load-more appends to the three lists; the
 * first page starts them anew.
 */
public class VideoGridFragment extends Fragment implements View.OnClickListener {

    private ImageView imageView;
    private GridView gridView;
    /**
     * Items shown by the grid; indexes match idList and imageList, since all three are appended
     * together only after an item parses fully.
     */
    private List<Dianshi> dianshiList;
    /**
     * Item offset sent to the server. It grows by 20 on each load-more and goes back to 0 on
     * refresh and when the view is built again.
     */
    private int offset = 0;
    /**
     * Ids and image addresses of the shown items, sent whole to LittleVideoActivity on click.
     */
    private List<String> idList;
    private List<String> imageList;
    /**
     * Rebuilt for each parsed item in loadVideoPage.
     */
    private VideoGridAdapter videoAdapter;
    private SmartRefreshLayout refreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_little_video3,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        gridView = (GridView)getView().findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);

        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);

        offset = 0;
        idList = new ArrayList<>();
        imageList = new ArrayList<>();
        dianshiList = new ArrayList<>();
        // The lists above must exist before this request, as its response appends to them unless
        // offset is still 0.
        loadVideoPage();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LittleVideoActivity activity = new LittleVideoActivity();
                Intent intent = new Intent(getActivity(),activity.getClass());
                // LittleVideoActivity pairs ids and images by index, so both go as they are.
                intent.putStringArrayListExtra("dianshiList",new ArrayList<>(idList));
                intent.putStringArrayListExtra("imagesList",new ArrayList<>(imageList));
                // position indexes dianshiList, the list the current adapter was built with.
                intent.putExtra("id",dianshiList.get(position).getId());
                intent.putExtra("state","Grad");
                // Example: if the distinct ids are a, b, c and c was clicked, indexOfId gives 3
                // and 2 is sent; an id not found gives 1 and so 0, the same as the first id.
                intent.putExtra("int",indexOfId(new AppUtils().distinct(idList),dianshiList.get(position).getId())-1);
                startActivity(intent);
            }
        });
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h refreshlayout) {
                // Advances to the next page; the response appends because offset is no longer 0.
                offset = offset+20;
                loadVideoPage();
            }

            @Override
            public void b(h refreshlayout) {
                // Refresh restarts at offset 0; the lists start anew when that page arrives.
                offset = 0;
                loadVideoPage();
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.e_2 footer, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 footer, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void a(h refreshlayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 refreshLayout, boolean success) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 refreshLayout, boolean success) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void loadVideoPage(){
        // No count parameter is added here, while offset steps by 20 on each load-more.
        new HttpHelper().get(new UrlConfig().VIDEO_LIST_URL+"&offset="+offset+"&sort_id=2", new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String jsonData) throws JSONException {
                // Parsing runs before the reset below, so a body that is not a JSON array throws
                // before the lists are replaced and the grid keeps its items.
                JSONArray essays = new JSONArray(jsonData);
                // offset is read when the response arrives, not when the request was sent. If a
                // page at offset 0 yields no items, the lists are replaced but no adapter is
                // built, so the grid keeps showing the earlier list object.
                if (offset == 0) {
                    idList = new ArrayList<>();
                    imageList = new ArrayList<>();
                    dianshiList = new ArrayList<>();
                }
                for(int i=0; i<essays.length(); i++){
                    Dianshi  dianshi = new Dianshi();
                    JSONObject essay = (JSONObject)essays.get(i);

                    List<String> images = new ArrayList<String>();
                    // Each item is parsed inside its own try. A missing key or a bad videolog
                    // drops only that item, and none of its values reach the lists.
                    try {
                        dianshi.setId(essay.getString("id").toString());
                        dianshi.setTitle(essay.getString("title").toString());

                        SimpleDateFormat sdf= new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = sdf.format(new Date());
                        String timeValue = new CommonUtils().formatTimeDiff(time,essay.getString("create_time").toString());
                        dianshi.setTime(timeValue);

                        Object avatar = new JSONTokener(essay.get("avatar").toString()).nextValue();

                        // Only an avatar object gives an image; an array leaves the image unset by
                        // this code, and imageList then gets whatever getClassImage returns.
                        if  (avatar   instanceof  JSONObject) {
                            Object imageObject = essay.getJSONObject("avatar");
                            JSONObject imageObject1=((JSONObject) imageObject);
                            String image = imageObject1.getString("host").toString() +  imageObject1.getString("dir").toString()+ imageObject1.getString("filepath").toString()
                                    + imageObject1.getString("filename").toString();
                            dianshi.setClassImage(image);
                        }
                        else  if  (avatar  instanceof  JSONArray){

                        }
                        Object videolog = essay.get("videolog");
                        // A JSON null videolog prints as "null" and is skipped; 1 takes the image
                        // from indexpic with the file_path and file_name keys, replacing any
                        // avatar image; a value that is not a number throws in parseInt.
                        if(!videolog.toString().equals("null")) {
                            if(Integer.parseInt(videolog.toString())==1){

                                Object imageObject = essay.getJSONObject("indexpic");
                                JSONObject imageObject1=((JSONObject) imageObject);
                                String image = imageObject1.getString("host").toString() +  imageObject1.getString("dir").toString()+ imageObject1.getString("file_path").toString()
                                        + imageObject1.getString("file_name").toString();
                                dianshi.setClassImage(image);
                            }
                        }
                        dianshi.setRead(essay.getString("click_num").toString());

                        dianshi.setStatus("0");
                        // All three lists are appended here, after the last key that can fail,
                        // which keeps them the same length.
                        idList.add(dianshi.getId());
                        imageList.add(dianshi.getClassImage());
                        dianshiList.add(dianshi);
                        // The adapter is rebuilt and reattached after each added item, so the
                        // selection and the refreshLayout calls below also run once per item.
                        videoAdapter = new VideoGridAdapter(dianshiList,getActivity());
                        videoAdapter.notifyDataSetChanged();
                        gridView.setAdapter(videoAdapter);

                        // Example: offset 0 selects row 0, offset 20 selects row 0, offset 40
                        // selects row 20.
                        if (offset>=20){
                            gridView.setSelection(offset-20);
                        }else {
                            gridView.setSelection(offset);
                        }

                        refreshLayout.o();
                        refreshLayout.p();
                    } catch (Exception e) {
                        Log.d("==", "首页 e："+e.toString());
                        e.printStackTrace();
                    }
                }
                // Also reached when the page is empty or every item failed, so these calls run for
                // each response that parsed as an array.
                refreshLayout.o();
                refreshLayout.p();
            }
        });
    }

    // Returns the 1-based position of s in list, or 1 if it is not found
    public int indexOfId(List<String>list,String s){
        // Starting at 0 makes a missing id return 1, the same as a match at position 0; the break
        // makes the first match win when ids repeat.
        int index = 0;
        for(int i = 0;i<list.size();i++){
            if(list.get(i).equals(s)){
                index = i;
                break;
            }
        }
        return index+1;
    }
}
