/*
 * A fragment with no logic of its own: it only inflates the fragment_hb2 layout, and passes false
 * so the fragment manager attaches the view rather than the inflater.
 */
package com.example.sdtz.smapull.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;

public class HbFragment extends Fragment  {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hb2, container, false);
    }

}
