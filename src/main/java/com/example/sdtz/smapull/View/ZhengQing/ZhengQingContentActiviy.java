/*
 * Shows a detail screen whose picture and four texts are chosen by the "type" extra.
 * HxaChildFragment sends "1" and TqyChildFragment sends "2", and each value selects its own
 * drawable and string resources. onCreate looks up every view before the switch fills them, and
 * the back image finishes the activity.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;

public class ZhengQingContentActiviy extends MainActivity2 implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView unitView;
    private TextView countView;
    private TextView contentView;
    private ImageView imageView2;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zheng_qing_content_activiy);

        // Read before the switch below; a value other than "1" or "2" matches no case and leaves
        // the views as the layout defines them.
        type=getIntent().getStringExtra("type");

        titleView=(TextView)findViewById(R.id.headTitle);
        unitView=(TextView)findViewById(R.id.unit);
        countView=(TextView)findViewById(R.id.count);
        imageView2=(ImageView)findViewById(R.id.classImage);
        contentView=(TextView)findViewById(R.id.content);

        backButton=(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);

        switch (type){
            case "2":
                // Glide is given the resource id boxed as an Integer, which it loads as a drawable
                // resource into the picture view.
                Glide.with(getBaseContext()).load(Integer.valueOf(R.drawable.tqy)).into(imageView2);
                unitView.setText(R.string.tqyjs);
                countView.setText(R.string.jiguan);
                contentView.setText(R.string.tqyjianli);
                titleView.setText(R.string.tqy);
                break;
            case "1":
                Glide.with(getBaseContext()).load(Integer.valueOf(R.drawable.hxa)).into(imageView2);
                unitView.setText(R.string.hxajs);
                countView.setText(R.string.hxajiguang);
                contentView.setText(R.string.hxajianli);
                titleView.setText(R.string.hxa);
                break;
        }


    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.back){
            // Closing the activity returns to the screen that started it.
            finish();
        }
    }
}
