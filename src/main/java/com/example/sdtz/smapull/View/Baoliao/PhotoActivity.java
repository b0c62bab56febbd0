/*
 * Builds a post from text, photos (checked against a limit of six) and at most one video, tags it
 * with a Baidu location fix and an optional invite code, then uploads it through FileUploader.
 * Camera, gallery and video pickers feed onActivityResult or the GalleryFinal callback, and each
 * of these appends a string to dataSource for the grid and a File to cameraFile or videoFile for
 * the upload. deleteItem keeps those lists in step by mapping a grid position back to a photo
 * index. Submitting runs validation in onClick, then showUploadDialog, then uploadContent, which
 * reads the coordinates and address that MyLocationListener last stored. Runtime permission
 * requests re-enter the same picker or location start through onRequestPermissionsResult, keyed by
 * request code.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.FileUploader;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.ItemActionListener;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.PhotoAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the click listener for the submit, back, camera, library and location views. Dialogs,
 * the upload callbacks and the location listener all read and write the fields below, so most
 * state here is shared across callbacks rather than passed between methods.
 */
public class PhotoActivity extends MainActivity2 implements View.OnClickListener{

    private ImageView back;
    private ImageView selectImgByCam;
    private ImageView selectImgByku;
    private TextView submit;
    private LinearLayout viewGroup;
    private EditText contentEdit;
    /**
     * Set by openCamera before the camera starts and read back in onActivityResult case 0, so a
     * camera result is always matched to the row inserted by the most recent openCamera call.
     */
    private Uri photoUri;
    /**
     * Upload files for photos, kept in the same order as the photo tiles in dataSource; deleteItem
     * depends on that order to turn a grid position into an index here.
     */
    private List<File> cameraFile;
    /**
     * The video pickers refuse to open while this list is non-empty; deleteItem clears it when the
     * video tile is removed.
     */
    private List<File> videoFile;
    private List<File> selectFiles;
    private UserPrefs sessionManager;
    private AVLoadingIndicatorView indicatorView;
    private String temptext="";

    private ProgressBar progressBar;
    private TextView size;
    //判断是否已选择视频
    private boolean hasVideo=false;
    private boolean isNull = false;
    //是否成功上传文件
    private boolean submitFile=false;
    private List<String> imgPaths;
    private SharedPreferences cwConfig;
    private SharedPreferences.Editor cwEditor;
    /**
     * Incremented on every delete made through the listeners installed in onActivityResult; each
     * new value is also appended to deleteindex.
     */
    private Integer lastid=0;
    //图片列表
    private GridView gridView;
    private String tel;
    /**
     * Shared by the invite-code dialog and the upload dialog, each of which rebinds it when it
     * opens. uploadContent runs from the upload dialog's button, so by then the field holds that
     * dialog's phone input.
     */
    private EditText telEdit;

    private TextView submitTextView;

    private TextView currentTextView;
    private CheckBox checkBox;
    //是否需要提交邀请码
    private boolean needsubcode=false;
    /**
     * Holds the invite code only after the server accepted it; unticking the checkbox resets it to
     * an empty string.
     */
    private String subcode;
    /**
     * The most recent source-choice dialog from showSourceDialog; result handlers dismiss it after
     * media comes back.
     */
    private Dialog dialog;
    private TextView code;
    private TextView center;
    private List<Integer> selectIndex;
    private List<Integer> deleteindex;
    /**
     * Until the first location fix arrives the post sends this empty address, and the two
     * coordinates below keep their default 0.0, which String.valueOf turns into "0.0".
     */
    private String address="";
    private double baidu_logitude;
    private double baidu_latitude;
    private TranslateAnimation animation;
    private PopupWindow popupWindow2;
    private View popupView;
    private Comparator<Integer> c_up;
    private Comparator<Integer> c_down;
    //初始化百度地图定位
    public LocationClient locationClient = null;
    /**
     * Registered either in initLocation or after the location permission grant, and unregistered
     * in onDestroy.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private TextView view;

    private boolean isfull=false;

    private int locType;
    /**
     * True only after the server confirmed the invite code; submit checks it whenever needsubcode
     * is set.
     */
    private boolean isSubmit=false;

    private View locationValue;

    /**
     * Grid model: index 0 is a null placeholder whose click opens the source menu, and every later
     * entry is a URI or file path string for a photo or the video.
     */
    private List<String> dataSource;
    private PhotoAdapter adapter;
    //视频在dataSource中的条目
    private String videoTile;

    /**
     * initViews must run first: it binds the location label that MyLocationListener writes and
     * initializes GalleryFinal before any picker can open. initGridview then creates dataSource,
     * which the result handlers append to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.upload_image_layout);
        initViews();
        initLocation();
        initGridview();
    }

    @Override
    protected void onDestroy() {
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        super.onDestroy();
    }

    //初始化定位
    public void initLocation(){
        locationClient =new LocationClient(getApplicationContext());
        // Runtime permission checks apply from Android 6.0 (API 23).
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Only coarse location is checked, yet three permissions are requested; the
                // matching branch in onRequestPermissionsResult requires all three grants before
                // it starts locating.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            } else {
                // Options must be applied before start so that the first request already uses
                // single-shot mode with an address.
                configureLocation();
                locationClient.registerLocationListener(myListener);
                locationClient.start();
            }
        } else {
            configureLocation();
            locationClient.registerLocationListener(myListener);
            locationClient.start();
        }
    }
    //初始化控件
    private void initViews(){

        // Opens the shared preferences file "config" in mode 0 (private); its editor is used later
        // to remember the phone number entered in the upload dialog.
        cwConfig = getSharedPreferences("config", 0);
        cwEditor=cwConfig.edit();
        code = (TextView)findViewById(R.id.code_status);

        checkBox = (CheckBox)findViewById(R.id.code);
        // Ticking the box opens the invite-code dialog; unticking wipes the code, its status text
        // and the verified flag.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    // needsubcode is set as soon as the box is ticked, before any code is
                    // verified, so submit stays blocked until the server accepts a code and
                    // isSubmit becomes true.
                    needsubcode = b;
                    final View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.select_code, null);
                    indicatorView = (AVLoadingIndicatorView) dialogView.findViewById(R.id.avloading);
                    TextView btn_p = (TextView)  dialogView.findViewById(R.id.quit);
                    submitTextView = (TextView) dialogView.findViewById(R.id.com);
                    telEdit = (EditText) dialogView.findViewById(R.id.tel);
                    Drawable drawable= ContextCompat.getDrawable(PhotoActivity.this, R.drawable.shouji);
                    // setCompoundDrawables draws nothing unless bounds are set, so the icon is
                    // given a box from (10,4) to (60,60), which is 50 by 56 pixels.
                    drawable.setBounds(10, 4, 60, 60);
                    telEdit.setCompoundDrawables(drawable, null, null, null);

                    final Dialog dialog1 = new AlertDialog.Builder(PhotoActivity.this,AlertDialog.THEME_HOLO_LIGHT).setView(dialogView).create();
                    dialog1.show();
                    btn_p.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                    submitTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            indicatorView.setVisibility(View.VISIBLE);
                            // An empty code only shows a toast; no request is sent.
                            if (TextUtils.isEmpty(telEdit.getText().toString())) {
                                new CommonUtils().showToast("邀请码不能为空", getBaseContext());
                            } else {
                                HashMap<String, String> params= new HashMap<>();
                                params.put("code", telEdit.getText().toString());
                                // The code is appended as a query parameter, and the reply is
                                // expected to be JSON carrying "status" and "msg".
                                new HttpHelper().get(UrlConfig.cwCodeUrl + "?code=" + telEdit.getText().toString(), new HttpHelper.ResultCallback() {
                                    @Override
                                    public void onSuccess(String content) throws JSONException, ParseException {
                                        JSONObject jsonObject = new JSONObject(content);
                                        indicatorView.setVisibility(View.GONE);
                                        // Only the status "success" accepts the code. The accepted
                                        // code is read from the field at reply time and stored in
                                        // subcode for the later setCodeUrl report.
                                        if (jsonObject.getString("status").equals("success")) {
                                            isSubmit = true;
                                            dialog1.dismiss();
                                            subcode = telEdit.getText().toString();
                                        }else{
                                            isSubmit = false;
                                        }
                                        // The server's msg appears both as a toast and in the
                                        // status text under the checkbox, whatever the outcome.
                                        new CommonUtils().showToast(jsonObject.getString("msg"), getBaseContext());
                                        code.setText(jsonObject.getString("msg"));
                                    }
                                });
                            }
                        }
                    });
                }else{
                    subcode="";
                    code.setText("");
                    isSubmit = false;
                    needsubcode = b;
                }
            }
        });
        locationValue = findViewById(R.id.locationView);
        locationValue.setOnClickListener(this);
        view = (TextView) findViewById(R.id.location);
        view.setOnClickListener(this);
        // Binds the activity's own spinner here; the invite and upload dialogs later rebind this
        // field to the spinner inside their layouts.
        indicatorView = (AVLoadingIndicatorView) findViewById(R.id.avloading);

        // c_up is still null at this point, and Collections.reverseOrder(null) returns the reverse
        // of natural ordering, so c_down orders integers from largest to smallest.
        c_down = Collections.reverseOrder(c_up);

        videoFile = new ArrayList<>();
        deleteindex = new ArrayList<>();
        selectIndex = new ArrayList<>();
        contentEdit = (EditText)findViewById(R.id.Editcontent);
        sessionManager = UserPrefs.getInstance(getBaseContext());
        getSupportActionBar().hide();
        back = (ImageView)findViewById(R.id.back);
        selectImgByku = (ImageView)findViewById(R.id.selectImgByku);
        selectImgByCam = (ImageView)findViewById(R.id.selectImgByCam);
        selectImgByCam.setOnClickListener(this);
        selectImgByku.setOnClickListener(this);
        viewGroup = (LinearLayout)findViewById(R.id.viewGroup);
        // GalleryFinal has to be initialized here, before pickImages can call openGalleryMuti.
        initImageSelector();
        cameraFile = new ArrayList<>();
        selectFiles = new ArrayList<>();

        submit = (TextView)findViewById(R.id.submit);

        submit.setOnClickListener(this);
        back.setOnClickListener(this);



    }
    //初始化选择图片Gridview
    private  void initGridview() {
        // Before any media is added, deleting only touches dataSource. The listeners installed
        // when media arrives replace this one and route deletes through deleteItem, which also
        // updates the file lists.
        dataSource = new ArrayList<>();
        // The null placeholder at index 0 is the add tile, so real items start at position 1.
        dataSource.add(null);
        adapter = new PhotoAdapter(this, dataSource);
        gridView = (GridView) findViewById(R.id.gv_photo);
        gridView.setAdapter(adapter);
        adapter.setPhotoClickListener(new ItemActionListener() {


            @Override
            public void onItemClick(int position) {
                showPopupMenu();
                dimWindow();
            }
            @Override
            public void onItemDelete(int position) {
                dataSource.remove(position);
                adapter.notifyDataSetChanged();
            }
        });


    }
    //删除一项及其文件：视频的清空videoFile，照片的按它在照片中的次序删除
    private void deleteItem(int position){
        // Index 0 is the null "add" tile; a video tile before position is not a photo either.
        int video = dataSource.indexOf(videoTile);
        // video was looked up before this removal, so it still refers to the original positions.
        // With no video, videoTile is null and indexOf finds the placeholder at 0. After the video
        // tile has been removed its string is gone and indexOf gives -1. In both cases photos map
        // to position-1.
        dataSource.remove(position);
        adapter.notifyDataSetChanged();
        // Removing the video tile empties videoFile and clears hasVideo, so the video pickers can
        // open again; videoTile keeps its old string.
        if (position==video){
            videoFile.clear();
            hasVideo = false;
        }else{
            // When a video tile sits before the deleted photo, two non-photo tiles precede it.
            // Example: for [null, p1, v, p2], video is 2; deleting position 3 removes
            // cameraFile[1] and deleting position 1 removes cameraFile[0].
            cameraFile.remove(video>0&&video<position?position-2:position-1);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                if (TextUtils.isEmpty(contentEdit.getText().toString())){
                    showMessageDialog("内容不能为空");
                }else if (contentEdit.getText().toString().length() < 5){
                    showMessageDialog("内容不能少于5个字");
                }else if (sessionManager.getString("access_token") == null) {
                    showMessageDialog("登录状态异常，请退出账号重新登录");
                }else if (needsubcode == true){
                    if (isSubmit == true){
                        showUploadDialog();
                    }else{
                        new CommonUtils().showToast("邀请码不对",getBaseContext());
                    }
                }else{
                    showUploadDialog();
                }
                break;
            case R.id.selectImgByCam:
                // The photo dialog opens only while fewer than six photos are held.
                if (cameraFile.size()>=6){
                    showMessageDialog("选择的图片数量不能超过六张");
                }else{
                    showSourceDialog("选择照片", "0");
                }

                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.selectImgByku://显示视频选择框
                showSourceDialog("选择视频","1");
                break;
            default:
                break;
        }
    }
    // 来源选择对话框，提供多种方式供用户选择
    protected void showSourceDialog(String title,final String type) {
        final View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.selec_img_view, null);

        TextView t = (TextView) dialogView.findViewById(R.id.title);
        t.setText(title);
        TextView btn_p = (TextView) dialogView.findViewById(R.id.camera);
        TextView btn_n = (TextView)  dialogView.findViewById(R.id.ku);
        TextView btn_nn = (TextView) dialogView.findViewById(R.id.quit);
        dialog = new AlertDialog.Builder(PhotoActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert).setView(dialogView).create();
        dialog.show();
        btn_nn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("0")){
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        // Only CAMERA is checked, but both CAMERA and WRITE_EXTERNAL_STORAGE are
                        // requested; the request-code-1 branch opens the camera only when both are
                        // granted.
                        int permission_STORAGE = ContextCompat.checkSelfPermission(
                                PhotoActivity.this,
                                Manifest.permission.CAMERA);
                        if (permission_STORAGE != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    PhotoActivity.this,
                                    new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);

                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                }else if (type.equals("1")){
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        int permission_STORAGE = ContextCompat.checkSelfPermission(PhotoActivity.this,Manifest.permission.CAMERA);
                        if (permission_STORAGE != PackageManager.PERMISSION_GRANTED) {
                            // Request code 4 reaches the captureVideo branch of
                            // onRequestPermissionsResult. Permission codes and activity-result
                            // codes are separate, so this does not clash with the crop result 4.
                            ActivityCompat.requestPermissions(PhotoActivity.this, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4);
                        } else {
                            captureVideo();
                        }
                    } else {
                        captureVideo();
                    }
                }
            }
        });
        btn_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("0")){
                    if(android.os.Build.VERSION.SDK_INT >= 23){
                        int permission_STORAGE = ContextCompat.checkSelfPermission(PhotoActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permission_STORAGE != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PhotoActivity.this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 3);
                        } else {
                            pickImages();
                        }
                    } else {
                        pickImages();
                    }
                }else if (type.equals("1")) {
                    // Picking a video from the library asks for no permission and is refused once
                    // a video is already held.
                    if (videoFile.size()>0){
                        new CommonUtils().showToast("只能上传一个视频", getBaseContext());
                    }else{
                        pickVideo();
                    }
                }
            }

        });
    }
    //照片
    private void openCamera() {
        // The camera is told to write into a new MediaStore row titled with the current time to
        // the second; onActivityResult case 0 reads that row back through photoUri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 0);
    }
    //选择视频
    private void pickVideo(){
        // Request code 3 sends the pick to the duration check in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);

    }
    //选择图片
    private void pickImages(){
        // The gallery limit is whatever is left of six. Example: with 4 photos held,
        // openGalleryMuti gets a limit of 2.
        int temp=cameraFile.size();
        if (temp>=6){
            Toast.makeText(getBaseContext(), "图片最多选择六张", Toast.LENGTH_SHORT).show();
        } else{
            // Results come back through this GalleryFinal callback with request code 1, not
            // through onActivityResult.
            GalleryFinal.openGalleryMuti(1, 6-cameraFile.size(),
                    new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            // dismiss acts on the source dialog that led here; pickImages is only
                            // reached from that dialog or from the permission callback it
                            // triggered.
                            dialog.dismiss();
                            isfull = true;
                            if (selectFiles.size() > 6) {
                                Toast.makeText(getBaseContext(), "图片最多选择六张", Toast.LENGTH_SHORT).show();
                            } else {
                                if (resultList.size()!=0){
                                    for (int i=0;i<resultList.size();i++){
                                        Log.d("==", resultList.toString()+";;"+resultList.get(0).getPhotoPath());
                                        // Each path is appended to dataSource and cameraFile in
                                        // the same order, which keeps the position mapping in
                                        // deleteItem correct.
                                        dataSource.add(resultList.get(i).getPhotoPath());
                                        adapter.notifyDataSetChanged();
                                        File file1 = new File(String.valueOf(resultList.get(i).getPhotoPath()));
                                        cameraFile.add(file1);
                                        // Every add replaces the adapter's single listener; each
                                        // one deletes through deleteItem.
                                        adapter.setPhotoClickListener(new ItemActionListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                Log.d("==","点击POst:"+position);
                                                // Only the placeholder tile opens the source menu;
                                                // taps on media tiles are just logged.
                                                if (position==0){
                                                    showPopupMenu();
                                                    dimWindow();
                                                }

                                            }

                                            @Override
                                            public void onItemDelete(int position) {
                                                deleteItem(position);
                                                Log.d("==","post:"+position+"CamerFile："+cameraFile.size());


                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onHanlderFailure(int reqeustCode, String errorMsg) {
                        }
                    });


        }

    }
    //拍攝视频
    private void captureVideo() {

        // The video limit is checked again here because the permission callback calls this method
        // directly, bypassing the dialog's own check.
        if (videoFile.size()>0){
            new CommonUtils().showToast("只能上传一个视频", getBaseContext());
        }else{
            Intent i = new Intent();
            i.setAction(Intent.ACTION_PICK);
            // The second setAction replaces the first, so the intent asks for video capture with a
            // 15-second limit, and its result returns under request code 2.
            i.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15); // 设置录像时间，秒为单位
            startActivityForResult(i, 2);
        }

    }

    //采用galleryfinal第三方组件实现图片选择及裁剪
    private void initImageSelector(){
        ThemeConfig themeConfig = new ThemeConfig.Builder().build();
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .b(true)
                .a(6)
                .build();
        // GalleryFinal draws thumbnails through this loader, which hands each path to Glide.
        ImageLoader imageloader = new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String imagePath, GFImageView imageView, Drawable defaultDrawable, int reqWidth, int reqHeight) {
                Glide.with(activity).load(imagePath).into(imageView);
            }

            @Override
            public void clearMemoryCache() {

            }
        };
        CoreConfig coreConfig = new CoreConfig.Builder(getBaseContext(), imageloader, themeConfig)
                .a(false)
                .setFunctionConfig(functionConfig)
                .build();
        //初始化
        GalleryFinal.init(coreConfig);
    }

    //权限请求结果处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An interrupted permission request returns empty arrays, so no grant index is read and
        // the result goes straight to the superclass.
        if (grantResults.length == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (requestCode == 1) {
            // Index 1 is WRITE_EXTERNAL_STORAGE from the request made in showSourceDialog; the
            // camera opens only when both grants are present.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // 权限被用户拒绝了，弹出提示框
                Toast.makeText(this, "权限被拒绝，没法使用该功能", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 4) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                captureVideo();
            } else {
                // 权限被用户拒绝了，弹出提示框
                Toast.makeText(this, "权限被拒绝，没法使用该功能", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode==3){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImages();
            }else {
                // 权限被用户拒绝了，弹出提示框
                Toast.makeText(this, "权限被拒绝，没法使用该功能", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 2){
            // All three location permissions requested in initLocation must be granted before the
            // client is configured and started.
            if (grantResults[0]==PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED&&grantResults[2]==PackageManager.PERMISSION_GRANTED){
                configureLocation();
                locationClient.registerLocationListener(myListener);
                locationClient.start();

            }else{
                // 权限被用户拒绝了，弹出提示框
                Toast.makeText(this, "定位权限被拒绝，没法使用该功能", Toast.LENGTH_SHORT).show();

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //各个请求码返回处理结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0: {
                // Case 0 depends on photoUri having been set by openCamera before the camera was
                // launched.
                Log.d("==","photoUri:"+photoUri.toString());
                    dialog.dismiss();
                    isfull=true;
                    ImageView tempImg = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,200);
                    int dp2 =10;
                    params.setMargins(0, dp2, dp2, dp2);
                    tempImg.setLayoutParams(params);
                    Glide.with(getBaseContext()).load(photoUri).into(tempImg);
                    ContentResolver cr= PhotoActivity.this.getContentResolver();
                    Cursor cursor = cr.query(photoUri, null, null, null, null);
                    // Decoding goes ahead only when the inserted row can be read and has a
                    // non-empty file path.
                    if (cursor != null && cursor.moveToFirst() && getRealPath(photoUri).length()>0){
                        try {
                            // Downsampling keeps the decoded height close to 320 pixels before the
                            // image is recompressed for upload.
                            Bitmap bitmap=decodeSampledBitmap(getRealPath(photoUri));
                            if (bitmap != null) {
                                // The tile shows the content URI, while the file sent in the
                                // upload is the compressed copy that saveBitmapToFile writes.
                                dataSource.add(photoUri.toString());
                                adapter.notifyDataSetChanged();

                                // saveBitmapToFile recycles this bitmap, so it must not be used
                                // after this call.
                                cameraFile.add(saveBitmapToFile(bitmap));
                                dialog.dismiss();
                                adapter.setPhotoClickListener(new ItemActionListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (position==0){
                                            showPopupMenu();
                                            dimWindow();
                                        }
                                    }

                                    @Override
                                    public void onItemDelete(int position) {
                                        lastid++;
                                        deleteindex.add(lastid);
                                        deleteItem(position);
                                    }
                                });
                            }
                        }catch (Exception e){
                            Log.d("==",e.toString());

                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                break;
            }
            case 2:
                // With no result intent there is nothing to add, so the method returns before
                // dismissing the dialog.
                if (data == null) {
                    return;
                }else{
                        dialog.dismiss();
                        // hasVideo is set before the URI is checked, so a result without a URI
                        // still leaves the flag set.
                        hasVideo = true;
                        Uri uri = data.getData();
                        if (uri == null){
                            return;
                        }
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(getBaseContext(), uri);
                        retriever.getFrameAtTime();
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ImageView view = new ImageView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,200);
                        int dp2 =10;
                        params.setMargins(0, dp2, dp2, dp2);
                        view.setLayoutParams(params);
                        Glide.with(getBaseContext()).load(uri).into(view);
                        dataSource.add(uri.toString());
                        // videoTile records this tile's string so that deleteItem can tell the
                        // video tile apart from photos.
                        videoTile = uri.toString();
                        adapter.notifyDataSetChanged();
                        ContentResolver cr= this.getContentResolver();
                        Cursor cursor = cr.query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // The DATA column gives the file path that FileUploader sends.
                            String b = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            File file = new File(b);
                            videoFile.add(file);
                            dialog.dismiss();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        adapter.setPhotoClickListener(new ItemActionListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (position==0){
                                    showPopupMenu();
                                    dimWindow();
                                }
                            }

                            @Override
                            public void onItemDelete(int position) {
                                lastid++;
                                deleteindex.add(lastid);
                                deleteItem(position);

                            }
                        });


                }
                break;
            case 3:
                if (data == null) {
                    return;
                }else{
                    Uri uri2 = data.getData();
                    ImageView studyVideoView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,200);
                    int dp2 =10;
                    params.setMargins(0, dp2, dp2, dp2);
                    studyVideoView.setLayoutParams(params);
                    Glide.with(getBaseContext()).load(uri2).into(studyVideoView);
                    ContentResolver cr= this.getContentResolver();
                    Cursor cursor = cr.query(uri2, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        try {
                            // DURATION is in milliseconds, so 15000 is the 15-second limit.
                            // Example: a 16200 ms clip is rejected with a toast and nothing is
                            // added.
                            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                            if (duration>15000){
                                new CommonUtils().showToast("视频时长不能大于15秒！", getBaseContext());
                                dialog.dismiss();
                            }else{
                                dataSource.add(uri2.toString());
                                videoTile = uri2.toString();
                                adapter.notifyDataSetChanged();
                                Log.d("==","duration:"+duration);
                                String p = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                File file2 = new File(p);
                                videoFile.add(file2);
                                hasVideo = true;
                                dialog.dismiss();
                            }
                            // The listener is replaced even when the clip was rejected.
                            adapter.setPhotoClickListener(new ItemActionListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if (position==0){
                                        showPopupMenu();
                                        dimWindow();
                                    }
                                }

                                @Override
                                public void onItemDelete(int position) {
                                    lastid++;
                                    deleteindex.add(lastid);
                                    deleteItem(position);
                                }
                            });
                        }catch (Exception e){
                            new CommonUtils().showToast("您选择的可能不是视频", getBaseContext());
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 4: {
                // The crop result carries its bitmap in the "data" extra because cropImage sets
                // return-data. The file is added to cameraFile without a grid tile.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bmp = extras.getParcelable("data");
                    ImageView imgView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,200);
                    int dp2 =10;
                    params.setMargins(0, dp2, dp2, dp2);
                    imgView.setLayoutParams(params);
                    imgView.setImageBitmap(bmp);
                    isfull=true;
                    cameraFile.add(saveBitmapToFile(bmp));

                }
                break;
            }
            default:
                break;
        }
    }


    //裁剪图片
    public void cropImage(Uri uri) {
        // Starts the system crop action with a square aspect, returning the bitmap in the result
        // intent under request code 4.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4);
    }
    //根据地址来解码图片
    public final static Bitmap decodeSampledBitmap(String filepath){
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(filepath,options);
        options.inJustDecodeBounds=false;
        int be=(int)(options.outHeight/(float)320);
        if (be<=0){
            be=1;
        }
        options.inSampleSize=be;
        return BitmapFactory.decodeFile(filepath,options);
    }
    //Uri转化为绝对路径
    public String getRealPath(Uri contentUri) {
        // The first row's DATA column is read, which assumes the query returns at least one row
        // for the URI.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    //上传文件对话框
    private void showUploadDialog(){
        // Rebinds indicatorView, submitTextView and telEdit to this dialog's views, and pre-fills
        // the phone from the "userTel" preference when one was saved.
        final View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_photo, null);
        indicatorView = (AVLoadingIndicatorView) dialogView.findViewById(R.id.avloading);
        final TextView btn_p = (TextView)  dialogView.findViewById(R.id.quit);
        submitTextView = (TextView) dialogView.findViewById(R.id.com);
        telEdit = (EditText) dialogView.findViewById(R.id.tel);
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.shouji);
        drawable.setBounds(10, 4, 60, 60);
        telEdit.setCompoundDrawables(drawable, null, null, null);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
        currentTextView = (TextView) dialogView.findViewById(R.id.current);
        size = (TextView) dialogView.findViewById(R.id.size);
        center = (TextView) dialogView.findViewById(R.id.center);
        if (cwConfig.getString("userTel",null)!=null){
            telEdit.setText(cwConfig.getString("userTel","获取失败"));
        }
        final Dialog dialog = new AlertDialog.Builder(PhotoActivity.this,AlertDialog.THEME_HOLO_LIGHT).setView(dialogView).create();
        // Touching outside does not close the dialog, so only the quit button can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btn_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {
            // The label "上传中" (uploading) serves as the in-progress flag. Every path that starts
            // an upload sets it, and the closing lines enable or disable both buttons based on it.
            @Override
            public void onClick(View view) {
                // Once an upload starts, the cancel button stays disabled.
                btn_p.setEnabled(false);
                indicatorView.setVisibility(View.VISIBLE);
                if (contentEdit.getText().toString().length() < 5){
                    new CommonUtils().showToast("内容不能少于5个字", getBaseContext());
                }else if (TextUtils.isEmpty(telEdit.getText().toString())) {
                    new CommonUtils().showToast("电话号码不能为空", getBaseContext());
                } else if (cameraFile.size()>6){
                    new CommonUtils().showToast("选择的图片数量不能超过六张", getBaseContext());
                }else if (submitTextView.getText().equals("上传中")){
                    new CommonUtils().showToast("正在上传。。。", getBaseContext());
                }else if (hasVideo) {
                    submitTextView.setText("上传中");
                    submitTextView.setEnabled(false);
                    uploadContent();
                }else {
                    submitTextView.setText("上传中");
                    submitTextView.setEnabled(false);
                    uploadContent();
                }
                // The phone is saved on every tap, even when validation fails, so the next dialog
                // opens pre-filled with it.
                cwEditor.putString("userTel", telEdit.getText().toString());
                cwEditor.commit();
                // When a validation branch ends the tap early, the label is not the uploading
                // label, so both buttons are re-enabled for another try.
                boolean uploading = submitTextView.getText().toString().equals("上传中");
                submitTextView.setEnabled(!uploading);
                btn_p.setEnabled(!uploading);
            }
        });
    }
    public void uploadContent(){
        // The total shown is photos plus video. Example: 3 photos and 1 video show "4".
        size.setText(String.valueOf(cameraFile.size()+videoFile.size()));
        currentTextView.setText("0");
        progressBar.setVisibility(View.VISIBLE);
        currentTextView.setVisibility(View.VISIBLE);
        size.setVisibility(View.VISIBLE);
        center.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", telEdit.getText().toString());
        params.put("baidu_latitude", String.valueOf(baidu_latitude));
        params.put("baidu_logitude", String.valueOf(baidu_logitude));
        params.put("addr", address);
        params.put("sort_id", "1");
        params.put("content", contentEdit.getText().toString());
        // The access token goes into the query string, while the text fields go as form parameters
        // next to the photo and video lists.
        FileUploader.upload(UrlConfig.contributeUrl + "&system_version=8.0&phone_models=HUAWEI&access_token=" + sessionManager.getString("access_token"),
                cameraFile, videoFile, params, new FileUploader.UploadProgressListener() {
            @Override
            public void onProgress(long total,long position, final boolean isDone,int id) {
                Log.d("==","id:"+id);
                    if (cameraFile.size() > 0) {
                        if (videoFile.size() > 0) {
                            // Percent of the current file. Example: 256000 of 1024000 bytes sets
                            // the bar to 25.
                            progressBar.setProgress((int) ((position * 1.0 / total) * 100));
                            // submitFile is never reset, so once the last photo finishes it stays
                            // true for the life of the activity.
                            if ((id+1) == cameraFile.size() && isDone) {
                                submitFile = true;
                            }
                            if (submitFile){
                                if (isDone){
                                    progressBar.setProgress(100);
                                }else {
                                    currentTextView.setText(String.valueOf(cameraFile.size()+1));
                                }
                            }else {
                                currentTextView.setText(String.valueOf(id+1));
                            }
                        } else {
                            // With photos only, the last photo reporting done fills the bar to
                            // 100.
                            if ((id+1) == cameraFile.size() && isDone) {
                                progressBar.setProgress(100);
                            } else {
                                progressBar.setProgress((int) ((position * 1.0 / total) * 100));
                                currentTextView.setText(String.valueOf(id+1));
                            }
                        }
                    } else {
                        // With no photos, the video can be the only file, so the counters read 1
                        // of 1.
                        currentTextView.setText("1");
                        size.setText("1");
                        if (isDone) {
                            progressBar.setProgress(100);
                        } else {
                            progressBar.setProgress((int) ((position * 1.0 / total) * 100));
                        }
                    }

            }

            }, new FileUploader.UploadResultListener() {
            @Override
            public void onSuccess(String result) throws JSONException {
                progressBar.setProgress(100);

                submitTextView.setText("提交");
                try{
                    // JSONTokener.nextValue shows whether the reply is an object or an array
                    // without parsing it twice.
                    if (new JSONTokener(result).nextValue() instanceof JSONObject){
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when ErrorText is missing; the catch block below then
                        // shows a failure toast, re-enables submit and keeps the activity open.
                        String str = jsonObject.getString("ErrorText").toString();
                        if (str!=null){
                            Toast.makeText(getBaseContext(),str,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        JSONArray Jarray = new JSONArray(result);
                        for(int i = 0; i < Jarray.length(); i++){
                            JSONObject item = (JSONObject) Jarray.get(i);
                            String uploadResult = item.optString("copywriting");
                            // Items with "copywriting" show their "copywriting_credit" value;
                            // other items show the empty optString result after the success text.
                            if (item.has("copywriting")){
                                String point = item.getString("copywriting_credit");
                                Toast.makeText(getBaseContext(),"上传成功"+point,Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getBaseContext(),"上传成功"+uploadResult,Toast.LENGTH_SHORT).show();
                            }
                            // The invite code is reported only for posts with a video, with the
                            // box ticked and the code verified.
                            if (hasVideo){
                                if (needsubcode){
                                    if (isSubmit){
                                        Map<String,String> map = new HashMap<>();
                                        map.put("code",subcode);
                                        map.put("user_name",sessionManager.getString("nick_name"));
                                        map.put("user_id",sessionManager.getString("member_id"));
                                        map.put("user_title",contentEdit.getText().toString());
                                        map.put("user_tel",telEdit.getText().toString());
                                        map.put("user_type","android");
                                        // Each value is URL-encoded as UTF-8, and the reply is
                                        // ignored.
                                        new HttpHelper().get(UrlConfig.setCodeUrl + "?code=" + URLEncoder.encode(subcode, "UTF-8")+"&user_name="+URLEncoder.encode(String.valueOf(sessionManager.getString("nick_name")), "UTF-8")
                                                +"&user_id="+URLEncoder.encode(String.valueOf(sessionManager.getString("member_id")), "UTF-8")+"&user_title="+URLEncoder.encode(contentEdit.getText().toString(), "UTF-8")+
                                                "&user_tel="+URLEncoder.encode(telEdit.getText().toString(), "UTF-8")+"&user_type=android", new HttpHelper.ResultCallback() {
                                            @Override
                                            public void onSuccess(String content) throws JSONException, ParseException {
                                            }
                                        });
                                    }
                                }

                            }
                        }
                    }
                // The composer closes after any reply that parses, including an object that
                // carries ErrorText.
                finish();
                } catch (Exception e) {
                    Log.d("==",e.toString());
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(),"提交失败",Toast.LENGTH_SHORT).show();
                    submitTextView.setEnabled(true);
                }
            }

        });
    }


    //压缩图片存储到手机
    public static File saveBitmapToFile(Bitmap bmp) {
        // Starting at quality 100, each pass lowers the quality by 10 until the output is at most
        // 500 KB by integer division, that is below 513024 bytes. Example: 800 KB at 100, then 600
        // KB at 90, then 450 KB at 80 stops.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 500) {
            // 重置baos即清空baos
            baos.reset();
            options -= 10;// 每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            int length = baos.toByteArray().length;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String str = formatter.format(date);
        // The file goes in the external storage root, named after the current time to the second.
        File file = new File(Environment.getExternalStorageDirectory(), str+ ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The input bitmap is recycled here, so callers give up ownership of it. The File is
        // returned whether or not the write succeeded, because write errors are only printed.
        recycleBitmaps(new Bitmap[]{bmp});
        return file;
    }
    //安全归还bitmap
    public static void recycleBitmaps(Bitmap... bitmaps) {
        // A null array, null entries and bitmaps that are already recycled are all skipped.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    //定位
    public class MyLocationListener implements BDLocationListener {

        /**
         * Builds a text summary of each fix for its location type, then stores the address,
         * coordinates and type that uploadContent sends and shows the address in the location
         * label.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // Only GPS fixes carry speed, satellite, altitude and direction; network fixes add the
            // address and operator instead.
            if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());// 单位：公里每小时
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());// 单位：米
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI信息
            // The POI list can be null, so it is only appended when present.
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }

            // The address shown and posted, and the coordinates posted, come from this fix.
            address = location.getAddrStr();
            baidu_latitude = location.getLatitude();
            baidu_logitude = location.getLongitude();
            // locType keeps the latest fix type next to the stored coordinates.
            locType = location.getLocType();
            Log.d("==","weizhi:"+location.getAddrStr());
            // view here is the activity's location label from initViews, not a view of the
            // listener.
            view.setText(address);


        }
    }

    private void configureLocation(){
        // These options must be set before start. bd09ll makes the posted coordinates Baidu
        // latitude/longitude, and the address and description flags are what fill getAddrStr and
        // getLocationDescribe.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
// gcj02：国测局加密的坐标系；bd09：百度加密的坐标系
        option.setCoorType("bd09ll");
        option.setScanSpan(0);    //0：单次定位
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    private void showPopupMenu() {
        // The popup is built once and reused; later calls only show it again.
        if (popupWindow2 == null) {
            popupView = View.inflate(this, R.layout.view_videoorphoto, null);
            popupWindow2 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置PopoupWindow关闭监听,改变背景透明度
            popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    resetWindowAlpha();
                }
            });

            // 设置PopoupWindow背景（点击空位关闭）,必不可少
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            // Being focusable and touchable outside lets a tap outside close the popup, which
            // fires the dismiss listener and restores the window alpha.
            popupWindow2.setFocusable(true);
            popupWindow2.setOutsideTouchable(true);

            // 设置动画效果
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0);
            // The popup slides up from a full parent height below its position to its final place
            // over 200 ms, speeding up as it goes.
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            // The tvTakePhoto item opens the video source dialog unless a video is already held.
            popupView.findViewById(R.id.tvTakePhoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoFile.size()>0){
                        new CommonUtils().showToast("视频只能上传一个", getBaseContext());
                    }else{
                        showSourceDialog("选择视频","1");
                    }
                    popupWindow2.dismiss();
                    resetWindowAlpha();
                }
            });
            // The tvSelectPhoto item opens the photo source dialog unless six photos are held.
            popupView.findViewById(R.id.tvSelectPhoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraFile.size()>=6){
                        new CommonUtils().showToast("选择的图片数量不能超过六张", getBaseContext());
                    }else{
                        showSourceDialog("选择照片", "0");
                    }
                    popupWindow2.dismiss();
                    resetWindowAlpha();
                }
            });
        }

        // An open popup is closed first, then shown again anchored at the bottom center of the
        // photo layout.
        if (popupWindow2.isShowing()) {
            popupWindow2.dismiss();
            resetWindowAlpha();
        }

        // 显示PopoupWindow
        popupWindow2.showAtLocation((View) findViewById(R.id.rl_photo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }
    private void dimWindow() {
        // Dims the activity to 30% while the popup is shown; resetWindowAlpha restores it when the
        // popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    private void resetWindowAlpha() {
        // Called from the dismiss listener and from each menu item, so the window returns to full
        // opacity however the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
}
