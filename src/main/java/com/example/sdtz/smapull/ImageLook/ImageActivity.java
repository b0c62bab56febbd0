/*
 * Shows a swipeable gallery of image URLs passed in by Intent and saves the image on screen to the
 * device gallery. onCreate reads the list and the tapped URL, and initViews builds one
 * ImageFragment per URL behind a ViewPager, keeping currentUrl in step with the selected page.
 * Tapping save runs SaveImageTask, which fetches the URL with downloadBitmap off the main thread
 * into the shared bitmap field and then inserts that bitmap into MediaStore. On API 23+ it first
 * asks for storage permission, and onRequestPermissionsResult finishes the insert.
 */
package com.example.sdtz.smapull.ImageLook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.adapter.ImagePagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends AppCompatActivity implements View.OnClickListener {

    private List<String> imageList;
    private List<ImageFragment> fragments;
    private ImagePagerAdapter pagerAdapter;
    private Bitmap bitmap;
    private TextView totalText, numText, saveButton;
    private ViewPager viewPager;
    private ImageView backButton;
    /**
     * The text "null", not a null reference, marks that no image was chosen: onCreate swaps it for
     * the first URL, and the save button skips it.
     */
    private String currentUrl = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iamge);

        //首先接收到图片列表和当前点击的图片
        Intent intent = getIntent();
        try {
            imageList = intent.getStringArrayListExtra("imageList");
            currentUrl = intent.getStringExtra("url");
            // A caller that passes "null" as url opens the gallery on the first image. An
            // exception in this block is only printed, and initViews still runs with whatever was
            // assigned.
            if (currentUrl.equals("null")) {
                currentUrl = imageList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    //设置控件
    private void initViews() {
        getSupportActionBar().hide();

        backButton = (ImageView) findViewById(R.id.back);
        numText = (TextView) findViewById(R.id.num);
        totalText = (TextView) findViewById(R.id.zong);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        saveButton = (TextView) findViewById(R.id.save);
        backButton.setOnClickListener(this);

        //使用适配器填充界面
        fragments = new ArrayList<ImageFragment>();
        // There is one fragment per URL, in list order, so page index i shows imageList.get(i).
        // Each fragment learns its URL only through the imageUrl argument.
        for (int i = 0; i < imageList.size(); i++) {
            Fragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", imageList.get(i));
            fragment.setArguments(bundle);
            fragments.add((ImageFragment) fragment);
        }

        //设置当前选中的图片序号
        numText.setText(String.valueOf(findImagePosition(imageList, currentUrl)));
        //设置总数
        totalText.setText(String.valueOf(imageList.size()));

        //设置适配器
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // findImagePosition is 1-based for the counter text, so one is taken off for the 0-based
        // pager index. A URL not in the list gives 1 and opens page 0.
        viewPager.setCurrentItem(findImagePosition(imageList, currentUrl) - 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping currentUrl in step with the page is what makes save act on the image
                // being shown.
                currentUrl = imageList.get(position);
                //得到当前选中的图片序号
                numText.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        //保存按钮点击事件
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //得到正在显示的图片url
                    if (!currentUrl.equals("null")) {
                        // Each tap starts a new task, so several taps start several downloads that
                        // all write the same bitmap field.
                        new SaveImageTask().execute(currentUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the 1-based position of the first equal URL, or 1 when none matches. Example: with
     * urls [a, b, c] and imageUrl c, the loop stops at j = 2 and returns 3; with imageUrl d, i
     * stays 0 and 1 is returned.
     */
    public int findImagePosition(List<String> urls, String imageUrl) {
        int i = 0;
        for (int j = 0; j < urls.size(); j++) {
            if (urls.get(j).equals(imageUrl)) {
                i = j;
                break;
            }
        }
        return i + 1;
    }

    //添加图片下载任务
    public class SaveImageTask extends AsyncTask<String, Integer, Void> {
        protected Void doInBackground(String... strings) {
            // Runs off the main thread. The result goes into the activity field rather than the
            // task's result, and both saveToGallery and onRequestPermissionsResult read it from
            // there.
            bitmap = downloadBitmap(strings[0]);
            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the download, so the gallery insert and the toasts
            // happen on the UI thread.
            saveToGallery(aVoid);
        }

        protected void saveToGallery(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Runtime permission checks apply from Android 6.0 (API 23).
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    // 0 is PackageManager.PERMISSION_GRANTED. Without read permission, both
                    // storage permissions are requested under request code 1, and the insert is
                    // left to onRequestPermissionsResult, which shows no success toast and does
                    // not finish.
                    if (ContextCompat.checkSelfPermission(ImageActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        ActivityCompat.requestPermissions(
                                ImageActivity.this,
                                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1
                        );
                    } else {
                        // insertImage returns the new content URI as a string. Any exception
                        // thrown here ends in the catch, which shows the same failure toast; on
                        // success the activity closes.
                        if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "").equals("null")) {
                            Toast.makeText(getBaseContext(), "保存失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "保存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "").equals("null")) {
                        Toast.makeText(getBaseContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches and decodes one image, returning null if connecting, reading or decoding fails. It
     * resets and assigns the shared bitmap field as well as returning the result.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            // 6 * 1000 = 6000 ms limits both the connect and reading the body.
            conn.setConnectTimeout(6 * 1000); //超时设置
            conn.setReadTimeout(6 * 1000);
            conn.setDoInput(true);
            conn.setUseCaches(false); //设置不使用缓存
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is disconnected, and both steps run even
            // after an exception.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result decides, which is read permission in the order requested.
                // On a grant, the downloaded bitmap is inserted with no toast and no finish.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
                } else {
                    Toast.makeText(this, "权限被拒绝，没法使用该功能", Toast.LENGTH_SHORT).show();
                }
                break;
            // Other request codes go to the framework.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Writes bitmap as a JPEG at quality 100 into directory path, named by the current time in
     * milliseconds. mkdir creates only the last directory of path, so its parent must already
     * exist; errors are only printed.
     */
    public void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        try {
            FileOutputStream fos = new FileOutputStream(path + "/" + System.currentTimeMillis() + ".jpg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
