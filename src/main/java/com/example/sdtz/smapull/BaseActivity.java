package com.example.sdtz.smapull;

import android.support.v7.app.AppCompatActivity;

/**
 * 启动页和点播页的基类 Activity。
 */
public class BaseActivity extends AppCompatActivity {
}
