/*
 * Shows the radio screen by inflating fragment_diantai; it has no fields, arguments or loading
 * logic.
 */
package com.example.sdtz.smapull.Zhibo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;

/**
 * 电台
 */
public class DiantaiFragment extends Fragment {

    public DiantaiFragment() {
        // Required empty public constructor
    }


    /**
     * The view is inflated without attaching it to the container, because the fragment manager
     * adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_diantai, container, false);
    }

}
