/*
 * Shows a second header layout whose "head" row opens ZhengQingContentActiviy with "type" set to
 * "2". ZhengQingFragment adds this fragment as the only page of its pager.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.sdtz.smapull.R;

public class TqyChildFragment extends Fragment implements View.OnClickListener {
    private LinearLayout headLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhengqing_child2,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headLayout=(LinearLayout)getView().findViewById(R.id.head);
        // The listener is attached here because getView() only holds the inflated layout once
        // onCreateView has returned it.
        headLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.head){
            Intent intent1=new Intent(getActivity(), ZhengQingContentActiviy.class);
            // "2" selects the second case of the switch in ZhengQingContentActiviy, and with it
            // that case's drawable and string resources.
            intent1.putExtra("type","2");
            startActivity(intent1);
        }
    }
}
