/*
 * Edits the signed-in user's profile: nickname, email, an optional password change and an avatar
 * photo. initViews reads the access token and nickname from UserPrefs and shows the password rows
 * only when the "wfconfig" prefs hold a LoginState. Tapping the avatar opens a bottom popup whose
 * camera button, after a CAMERA permission check, launches the camera into a new MediaStore entry;
 * onActivityResult compresses that photo to a file kept in imageFiles. Tapping enter sends the
 * profile fields as a GET request, and once its response arrives the avatar file, if any, is
 * uploaded as a second request.
 */
package com.example.sdtz.smapull.User;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.cache.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Uri of the MediaStore row created in openCamera; the camera writes the photo there, and
     * onActivityResult reads it or deletes it.
     */
    private Uri imageUri;
    private ImageView backButton;
    private ImageView userImageView;
    private PopupWindow popupWindow;
    private View popupView;
    private TranslateAnimation slideAnimation;
    private UserPrefs accountStore;
    private EditText editPwdEdit,againPwdEdit,oldPwdEdit;
    /**
     * Form fields for the avatar upload; uploadAvatar puts access_token into it before sending.
     */
    private Map params;
    private TextView enterButton;
    private EditText nickNameEdit,emailEdit;
    private LinearLayout oldPwdLayout,editPwdLayout,againPwdLayout;
    /**
     * Holds at most one compressed avatar file, since onActivityResult clears it before adding;
     * empty means no new photo, so no upload is made.
     */
    private List<File> imageFiles;
    private String accessToken,nickName;
    private SharedPreferences prefs;
    private MyAplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Window window =getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ActionBar supportActionBar =getSupportActionBar();
        supportActionBar.hide();
        initViews();
    }

    public void initViews(){
        app = MyAplication.getMyAplication();
        accountStore = UserPrefs.getInstance(getBaseContext());
        prefs = this.getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        accessToken = accountStore.getValue("access_token");
        nickName = accountStore.getValue("nick_name");
        oldPwdLayout = (LinearLayout)findViewById(R.id.oldPwdView);
        editPwdLayout = (LinearLayout) findViewById(R.id.editPwdView);
        againPwdLayout = (LinearLayout) findViewById(R.id.againPwdView);

        // The three password rows keep their layout visibility unless a LoginState string exists
        // in the "wfconfig" preferences.
        if (prefs.getString("LoginState",null) !=null){
            oldPwdLayout.setVisibility(View.VISIBLE);
            editPwdLayout.setVisibility(View.VISIBLE);
            againPwdLayout.setVisibility(View.VISIBLE);
        }
        oldPwdEdit = (EditText)findViewById(R.id.oldPwd);
        editPwdEdit = (EditText) findViewById(R.id.editPwd);
        againPwdEdit =(EditText) findViewById(R.id.againPwd);

        accountStore = UserPrefs.getInstance(getBaseContext());
        params =new HashMap();
        enterButton = (TextView)findViewById(R.id.enter);
        enterButton.setOnClickListener(this);
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        userImageView = (ImageView)findViewById(R.id.userImage);
        userImageView.setOnClickListener(this);
        imageFiles = new ArrayList<>();
        nickNameEdit = (EditText)findViewById(R.id.userName);
        emailEdit = (EditText)findViewById(R.id.email);
        // Prefills the nickname from UserPrefs; email starts empty and is sent as entered.
        nickNameEdit.setText(nickName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.enter:
                final String nickInput = nickNameEdit.getText().toString();
                final String emailInput = emailEdit.getText().toString();

                // Goes on only when the trimmed new and repeated passwords are equal, which
                // includes both being empty; otherwise a toast and break end the click without any
                // request.
                if (againPwdEdit.getText().toString().trim().equals(editPwdEdit.getText().toString().trim())
                        || againPwdEdit.getText().toString()=="") {

                } else {
                    Toast.makeText(getBaseContext(), "密码不一致且不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                // An empty nickname stops the request with a toast; the password fields get no
                // check here beyond the match above.
                if (TextUtils.isEmpty(nickInput)) {
                    CommonUtils common = new CommonUtils();
                    common.showToast("昵称不能为空！", getBaseContext());
                } else {
                    HttpHelper httpHelper = new HttpHelper();
                    // Every value except access_token passes through encodeParam; parameters are
                    // joined with "&", so they extend a query string that updateBaseInfoUrl is
                    // expected to start.
                    httpHelper.get(UrlConfig.updateBaseInfoUrl + "&nick_name=" + encodeParam(nickInput)
                            + "&email=" + encodeParam(emailInput) + "&access_token=" + accessToken+"&old_password="+
                            encodeParam(oldPwdEdit.getText().toString())+"&password="+encodeParam(againPwdEdit.getText().toString()), new HttpHelper.ResultCallback() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            Log.d("==", "setting:" + result);
                            // nextValue tells the two reply shapes apart: an array counts as
                            // success, an object as an error carrying "ErrorText".
                            Object json = new JSONTokener(result).nextValue();
                            if (json instanceof JSONArray) {
                                // Stores the new nickname locally only after the server accepts
                                // it, so the next visit prefills the updated name.
                                accountStore.putValue("nick_name", nickInput);
                                CommonUtils common = new CommonUtils();
                                common.showToast("更改成功！", getBaseContext());
                                finish();
                            } else if (json instanceof JSONObject) {
                                JSONObject errObject = new JSONObject(result);
                                String errText = errObject.getString("ErrorText").toString();
                                if (errText != null) {
                                    Toast.makeText(getBaseContext(), errText, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Runs after either reply shape, so a captured photo is uploaded
                            // whether or not the profile update succeeded; with no photo nothing
                            // more is sent.
                            if (imageFiles.size() != 0) {
                                try {
                                    uploadAvatar();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                }

                break;
            case R.id.userImage:
                Log.d("==","userImage");
                showImagePicker();
                break;
            default:
                break;
        }
    }
    /**
     * URL-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; if the charset were unsupported the
     * raw text would be returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Request code 1 matches the camera permission request in showImagePicker; only the first
     * result, for CAMERA, is checked before the camera opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * Sends imageFiles with the access_token form field through HttpHelper.uploadAvatar; a JSON
     * object reply shows its ErrorText, while an array reply shows a success toast.
     */
    public void uploadAvatar(){
        if (imageFiles.size() == 0) {
            CommonUtils common = new CommonUtils();
            common.showToast("头像不能为空", getBaseContext());

        } else {
            params.put("access_token", accessToken);
            HttpHelper httpHelper = new HttpHelper();
            httpHelper.uploadAvatar(UrlConfig.updateAvatarUrl, params, imageFiles, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    Log.d("==", result);
                    Object json = new JSONTokener(result).nextValue();
                    if (json instanceof JSONObject) {

                        JSONObject errObject = new JSONObject(result);
                        String errText = errObject.getString("ErrorText").toString();
                        if (errText != null) {
                            Toast.makeText(getBaseContext(), errText, Toast.LENGTH_SHORT).show();
                        }
                    } else if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(result);
                        Toast.makeText(getBaseContext(), "头像更换成功", Toast.LENGTH_SHORT).show();
                        // finish is called once per element, so the activity closes only when the
                        // returned array is non-empty.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            finish();
                        }

                    }
                }

                @Override
                public void onFailure2(String result) {
                    super.onFailure2(result);
                }
            });
        }
    }
    /**
     * The popup, its listeners and its slide animation are built on the first call only and reused
     * afterwards.
     */
    private void showImagePicker(){
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.selete_user_image, null);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            //点击空白处消失屏幕恢复透明度
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreBackground();
                }
            });
            //点击空白处消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The background drawable together with focusable and outside-touchable lets a tap
            // outside dismiss the popup, which triggers restoreBackground.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 动画效果 从底部弹起
            slideAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
            );
            // The animation moves the view from one parent height below (y delta 1.0) up to its
            // place (0.0) over 200 ms, speeding up as it goes.
            slideAnimation.setInterpolator(new AccelerateInterpolator());
            slideAnimation.setDuration(200);
            View cameraButton = popupView.findViewById(R.id.camera);
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(SettingActivity.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SettingActivity.this,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                }
            });
            View photoAlbumButton = popupView.findViewById(R.id.cameraPool);
            photoAlbumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // A popup already showing is closed first, so showAtLocation is never called on a visible
        // window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            restoreBackground();
        } // 如果显示窗口，则关闭窗口
        popupWindow.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置窗口显示位置
        popupView.startAnimation(slideAnimation); // 开启动画
    }
    /**
     * Inserts a MediaStore image row titled with the current time and hands its Uri to the camera
     * as EXTRA_OUTPUT, so the photo lands there; request code 0 is matched in onActivityResult.
     */
    private void openCamera(){

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String picName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, picName);
        imageUri = this.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(imageCaptureIntent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, from openCamera, is handled.
        if (requestCode == 0) {
            // On cancel or a missing Uri, the row inserted by openCamera is deleted so no empty
            // entry stays in the gallery.
            if (resultCode != RESULT_OK || imageUri == null) {
                if (imageUri != null) {
                    getContentResolver().delete(imageUri, null, null);
                }
                return;
            }
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                // Glide reads the image from imageUri on its own, so the bitmap recycled inside
                // saveBitmapToFile is not the one displayed.
                Glide.with(getBaseContext()).load(imageUri).into(userImageView);
                // Clearing first keeps a single pending avatar; if the save returns null the list
                // stays empty and no upload follows.
                imageFiles.clear();
                File savedFile = saveBitmapToFile(bitmap);
                if (savedFile != null) {
                    imageFiles.add(savedFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Encodes the bitmap as JPEG, writes it to the external storage root under a timestamp name
     * and recycles the bitmap, so callers must not use it afterwards; returns null only when the
     * file cannot be opened.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {

        int quality = 100;

        //尽可能压缩图片
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Re-encodes at 10 points lower quality while the size in whole KB exceeds 500; integer
        // division means 513,000 bytes (500 KB) stops, while 513,024 bytes (501 KB) tries again.
        while (bos.toByteArray().length / 1024 > 500) {
            bos.reset();
            quality = quality - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            int size = bos.toByteArray().length;
        }
        //按照时间生成新的名称
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));

        File file = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        recycleBitmaps(new Bitmap[]{bitmap});
        return file;
    }

    /**
     * 回收多个bitmap
     *
     * @param bitmaps
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {

        // A null array is ignored, and null or already recycled entries are skipped, so passing
        // the same bitmap twice does no harm.
        if (bitmaps == null) return;


        for (Bitmap bitmap : bitmaps) {

            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();

            }
        }
    }

    private void dimBackground() {
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.alpha = 0.3f;
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns the window to full opacity; called by the popup's dismiss listener and when
     * showImagePicker closes a popup that is showing.
     */
    private void restoreBackground() {
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.alpha = 1f;
        this.getWindow().setAttributes(layoutParams);
    }
}
