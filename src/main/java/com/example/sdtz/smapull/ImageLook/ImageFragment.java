/*
 * Shows one image from a URL in a zoomable view, as one page of the gallery pager. The URL comes
 * from the imageUrl argument read in onActivityCreated. onResume loads it with Glide, so the image
 * is loaded again on every resume.
 */
package com.example.sdtz.smapull.ImageLook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ZoomImageView;
import com.wang.avi.AVLoadingIndicatorView;

public class ImageFragment extends Fragment{

    private ZoomImageView imageView;
    private AVLoadingIndicatorView loadingIndicator;
    private String imageUrl;

    public ImageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_iamge, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments returns null for a fragment created without arguments, so this relies on
        // the Bundle that ImageActivity attaches.
        imageUrl = bundle.getString("imageUrl");
    }

    @Override
    public void onResume() {
        super.onResume();
        imageView = (ZoomImageView) getView().findViewById(R.id.image);
        Glide.with(getActivity())
                .load(imageUrl)
                .into(imageView);
    }

}
