/*
 * Shows the level page full-screen under a translucent status bar with the action bar hidden, and
 * closes when its back image is tapped.
 */
package com.example.sdtz.smapull.User;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.sdtz.smapull.R;

public class levelActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view given this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
        }
    }
}
