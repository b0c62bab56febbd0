/*
 * Builds and uploads a post made of text, exactly one video and optional photos, together with the
 * device's current location. onCreate calls initViews, which wires the views, starts the location
 * client whose LocationReceiver keeps address, latitude and longitude current, and sets up the
 * GalleryFinal picker. Clicks open a select dialog that branches on a type string ("0" for photos,
 * "1" for video) into the camera, the gallery or a video picker. Each result, arriving through
 * onActivityResult or the GalleryFinal callback, adds a preview and a delete button to
 * imageContainer and a File to imageFiles, selectedImages or selectedVideos. Submit checks the
 * text, and showUploadDialog then collects a phone number and calls uploadContent, which posts
 * every list through FileUploader.
 */
package com.example.sdtz.smapull.View.Video;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.FileUploader;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class UploadVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * MediaStore row created by takePhoto just before the camera starts; onActivityResult case 0
     * reads the captured photo back from this URI, so it must be set before that result arrives.
     */
    private Uri cameraUri;
    /**
     * Set to true whenever a photo preview is added, from the gallery, the camera or the crop
     * result.
     */
    private boolean imageSelected = false;
    private ImageView backView, imageView, cameraImg;
    private LinearLayout imageContainer;
    private EditText extraInfo, telInput;
    private String result;
    private TextView submitView, uploadButton, addressView;
    private UserPrefs sessionManager;
    private Dialog dialog;
    private String lastPath = "";
    /**
     * Both start at 0 and are overwritten by each LocationReceiver callback; uploadContent sends
     * whatever values are present at submit time, so a post sent before the first fix carries 0
     * and 0.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Private "config" preferences; showUploadDialog reads and writes the last entered phone
     * number under the "userTel" key, so it is prefilled the next time.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private EditText contentInput;
    private String address = "", cityName;
    private int locationType;
    private List<String> tagList;
    /**
     * Set to true when a recorded or picked video result arrives; the upload button checks it to
     * decide whether to show the progress bar and loading indicator before uploading.
     */
    private boolean videoSelected = false;
    /**
     * Video files passed to FileUploader. The selectImgByku click refuses to open the video dialog
     * while this list is non-empty, and every video delete button clears the whole list.
     */
    private List<File> selectedVideos;
    private ArrayAdapter<String> listAdapter;
    private boolean isUpload = false;
    /**
     * Each camera-photo delete appends the running removedCount, so after three deletes it holds
     * 1, 2, 3.
     */
    private List<Integer> deletedImageIds;
    /**
     * Each gallery-photo delete appends that photo's index within the batch it was picked in, so
     * indexes from separate batches can repeat.
     */
    private List<Integer> removedImageIndexes;
    private Comparator<Integer> ascendingOrder;
    private Comparator<Integer> descendingOrder;
    /**
     * Assigned only when showUploadDialog inflates its layout; it stays null until that dialog has
     * been shown once.
     */
    private AVLoadingIndicatorView avloadingView ;
   /**
    * Gallery-picked photo files; uploadContent merges them with imageFiles into one upload list.
    */
   private List<File> selectedImages;
    /**
     * Counter advanced by each camera-photo delete; its value is what goes into deletedImageIds.
     */
    private Integer removedCount = 0;
    /**
     * Created and started in initViews and stopped in onDestroy, so the two must stay paired.
     */
    private LocationClient locationClient;

    /**
     * All view lookups, listeners and lists are set up by initViews after the layout is inflated,
     * because findViewById needs the content view in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        initViews();
    }

    /**
     * Stops location updates before the activity is torn down, so LocationReceiver does not write
     * to views of a finished activity. This relies on initViews having created locationClient.
     */
    @Override
    protected void onDestroy() {
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * Performs every one-time setup: preferences, window flags, the result lists, the views and
     * their click listeners, the location client and the gallery picker. The lists are created
     * here, before any listener is registered, so no click or result can reach a null list.
     */
    private void initViews() {
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        Window window = getWindow();
        // A translucent status bar lets the layout draw behind the system status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        // ascendingOrder is never assigned, so this yields the reverse of natural ordering
        descendingOrder = Collections.reverseOrder(ascendingOrder);
        selectedVideos=new ArrayList<>();
        deletedImageIds = new ArrayList<>();
        removedImageIndexes = new ArrayList<>();
        contentInput = (EditText) findViewById(R.id.Editcontent);
        sessionManager = UserPrefs.getInstance(getBaseContext());
        getSupportActionBar().hide();
        backView = (ImageView) findViewById(R.id.back);
        imageView = (ImageView) findViewById(R.id.selectImgByku);
        cameraImg = (ImageView) findViewById(R.id.selectImgByCam);
        cameraImg.setOnClickListener(this);
        imageView.setOnClickListener(this);

        imageContainer = (LinearLayout) findViewById(R.id.viewGroup);
        addressView = (TextView) findViewById(R.id.location);
        // The listener is registered before start() so that the first fix already reaches
        // LocationReceiver.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver());
        locationClient.start();

        // GalleryFinal must be initialised before pickImages calls openGalleryMuti, and that can
        // only happen after a click on the select dialog.
        initGalleryFinal();
        imageFiles = new ArrayList<>();

        selectedImages = new ArrayList<>();
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        backView.setOnClickListener(this);


    }

    /**
     * Camera photos, stored as compressed copies written by saveBitmapToFile. Each camera delete
     * button removes its own file through the button tag.
     */
    private List<File> imageFiles;

    /**
     * Routes the back, video, photo and submit controls. The two pick controls only open
     * showSelectDialog; the actual capture or pick starts from that dialog's buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.selectImgByku:
                // Only one video is allowed, so while one is already held a toast is shown instead
                // of the dialog.
                if (selectedVideos.size()>0) {
                    CommonUtils commonUtils = new CommonUtils();
                    commonUtils.showToast("视频只能上传一个",getBaseContext());
                }else {
                    String videoSelected="选择视频";
                    // Type "1" makes the select dialog's buttons record or pick a video instead of
                    // handling photos.
                    String type="1";
                    showSelectDialog(videoSelected,type);
                }
                break;
            case R.id.selectImgByCam:
                showSelectDialog("选择照片","0");
                break;
            case R.id.submit:
                // The text must be non-empty and at least 5 characters long: "abcd" (4) is
                // rejected, while "abcde" (5) opens the upload dialog.
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    CommonUtils commonUtils = new CommonUtils();
                    commonUtils.showToast("内容不能为空",getBaseContext());
                } else if (contentInput.getText().toString().length() < 5) {
                    CommonUtils commonUtils = new CommonUtils();
                    commonUtils.showToast("内容不能少于5个字",getBaseContext());
                } else {
                    showUploadDialog();
                }
                break;
        }
    }

    /**
     * Shows a three-button chooser: camera, library and quit. The same two buttons serve photos
     * when type is "0" and video when type is "1". The dialog is kept in the dialog field because
     * the result handlers dismiss it after a photo or video arrives.
     */
    protected void showSelectDialog(String title, final String type) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.selec_img_view, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView selectKu = (TextView) view.findViewById(R.id.ku);
        TextView quit = (TextView) view.findViewById(R.id.quit);
        // Each call replaces the field, so later dismiss calls act on the chooser shown most
        // recently.
        dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert).setView(view).create();
        dialog.show();
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("0")) {
                    // From API 23 on, camera and storage permissions are requested at runtime with
                    // request code 1; onRequestPermissionsResult resumes the photo capture only if
                    // both are granted. Older versions grant them at install time.
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(UploadVideoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(UploadVideoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            takePhoto();
                        }
                    } else {
                        takePhoto();
                    }
                }else if (type.equals("1")){
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(UploadVideoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(UploadVideoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            recordVideo();
                        }
                    } else {
                        recordVideo();
                    }
                }

            }
        });

        selectKu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("0")) {
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        // The photo library needs read-storage permission; request code 3 leads
                        // onRequestPermissionsResult to call pickImages once it is granted.
                        if (ContextCompat.checkSelfPermission(UploadVideoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                           ActivityCompat.requestPermissions(UploadVideoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                        } else {
                            pickImages();
                        }
                    } else {
                        pickImages();
                    }
                }else if (type.equals("1")){
                    // Video picking asks for no permission at this point.
                    pickVideo();
                }

            }
        });


    }
    /**
     * Inserts an empty MediaStore image row titled with a timestamp, for example
     * "2024_01_05_09_30_00", and passes its URI as EXTRA_OUTPUT. The camera then writes the
     * full-size photo there instead of returning a thumbnail, and onActivityResult case 0 reads it
     * back through cameraUri.
     */
    private void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = sdf.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, time);
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, 0);
    }

    /**
     * The picked video returns with request code 3, where its duration is checked against 15
     * seconds.
     */
    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);
    }


    /**
     * Refuses to open the gallery once 6 gallery photos are held. Otherwise it opens
     * GalleryFinal's multi-select, and each returned photo is previewed and appended to
     * selectedImages.
     */
    private void pickImages() {
        if (selectedImages.size() >= 6) {
            Toast.makeText(getBaseContext(), "图片最多选择六张", Toast.LENGTH_SHORT).show();
        } else {
            GalleryFinal.openGalleryMuti(1, 6, new GalleryFinal.OnHanlderResultCallback() {

                @Override
                public void onHanlderSuccess(int reqeustCode, List<cn.finalteam.galleryfinal.model.PhotoInfo> resultList) {
                    // The chooser dialog is closed as soon as any result returns.
                    dialog.dismiss();
                    imageSelected = true;
                    if (selectedImages.size() > 6) {
                        Toast.makeText(getBaseContext(), "图片最多选择六张", Toast.LENGTH_SHORT).show();
                    } else if (resultList.size() != 0) {
                        // For each picked photo, a 20x20 delete button and a 200x200 Glide-loaded
                        // preview are added in that order, and its file is appended to
                        // selectedImages.
                        for (int i = 0; i < resultList.size(); i++) {
                            Log.d("==", resultList.toString() + ";;" + resultList.get(0).getPhotoPath());
                            final ImageView pickedImage = new ImageView(getBaseContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
                            params.setMargins(0, 10, 0, 10);
                            pickedImage.setLayoutParams(params);
                            Glide.with(getBaseContext()).load(resultList.get(i).getPhotoPath()).into(pickedImage);
                            final ImageView deleteImage = new ImageView(getBaseContext());
                            deleteImage.setImageResource(R.drawable.delete_image);

                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(20, 20);

                            imgParams.setMargins(10, 0, 0, 0);
                            deleteImage.setLayoutParams(imgParams);
                            imageContainer.addView(deleteImage);
                            imageContainer.addView(pickedImage);
                            // The loop index is captured per photo, so each delete button records
                            // the position the photo had within this batch.
                            final int position = i;
                            String path = String.valueOf(resultList.get(i).getPhotoPath());
                            final File file = new File(path);

                            selectedImages.add(file);
                            deleteImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageContainer.removeView(pickedImage);
                                    imageContainer.removeView(deleteImage);
                                    removedImageIndexes.add(position);
                                    // File.equals compares paths, so this removes the list entry
                                    // for this photo's path.
                                    selectedImages.remove(file);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Asks the camera app to record with EXTRA_DURATION_LIMIT set to 15 seconds; the result comes
     * back with request code 2.
     */
    private void recordVideo() {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,15);
            startActivityForResult(intent,2);

    }

    /**
     * Configures GalleryFinal once: the theme, the function options and an ImageLoader that draws
     * thumbnails with Glide. pickImages depends on this having run first.
     */
    private void initGalleryFinal() {
        ThemeConfig coreConfig = new ThemeConfig.Builder().build();
        FunctionConfig functionConfig = new FunctionConfig.Builder().b(true).a(6)
                .build();
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, GFImageView imageView, Drawable mPhotoBg, int width, int height) {
                Glide.with(activity).load(path).into(imageView);
            }

            @Override
            public void clearMemoryCache() {

            }
        };
        //配置imageloader
        GalleryFinal.init(new cn.finalteam.galleryfinal.CoreConfig.Builder(getBaseContext(), imageLoader, coreConfig)
                .a(false).setFunctionConfig(functionConfig).build());
    }

    /**
     * Resumes the action that was waiting for permission. Code 1 needs both camera and storage
     * granted before takePhoto runs, and the length check avoids indexing past a shorter result
     * array; code 3 needs read-storage before pickImages runs. Denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "权限被拒绝，没法使用该功能", Toast.LENGTH_SHORT).show();
                }
                break;
             case 2:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED
                        || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "定位权限被拒绝，没法使用该功能", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImages();
                } else {
                    Toast.makeText(this, "权限被拒绝，没法使用该功能", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Handles each started activity by request code: 0 is a camera photo, 2 a recorded video, 3 a
     * picked video and 4 a cropped image. Each case adds a preview to imageContainer and a file to
     * the matching upload list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        switch (requestCode) {
            // Camera photo: the preview is loaded straight from cameraUri, and a delete button is
            // placed before it in the container.
            case 0: {
              dialog.dismiss();
                imageSelected = true;
                ImageView cameraImageView = new ImageView(UploadVideoActivity.this);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(200, 200);
                imgParams.setMargins(0, 10, 10, 10);
                cameraImageView.setLayoutParams(imgParams);
                Glide.with(getBaseContext()).load(cameraUri).into(cameraImageView);
               Cursor cursor = getContentResolver().query(cameraUri, null, null, null, null);
                 final ImageView deleteImage = new ImageView(getBaseContext());
                deleteImage.setImageResource(R.drawable.delete_image);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (20, 20);

                params.setMargins(10, 0, 0, 0);
                deleteImage.setLayoutParams(params);
                imageContainer.addView(deleteImage);
                imageContainer.addView(cameraImageView);

                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageContainer.removeView(cameraImageView);
                        imageContainer.removeView(deleteImage);
                        removedCount +=1;
                        deletedImageIds.add(removedCount);
                        // The button's tag is the file saved for this shot, set once the shot is
                        // saved below.
                        imageFiles.remove(v.getTag());

                    }
                });

                // getBitmap decodes the full photo, and saveBitmapToFile writes a copy compressed
                // to about 500 KB. The tag is set afterwards, so it is null if saving failed.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cameraUri);
                    File savedFile = saveBitmapToFile(bitmap);
                    if (savedFile != null) {
                        imageFiles.add(savedFile);
                    }
                    deleteImage.setTag(savedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2:

                // Recorded video: a 600x600 centre-cropped preview comes first, then a 40x40
                // delete button.
                if (data != null) {
                    dialog.dismiss();
                    videoSelected = true;
                    Uri uri = data.getData();
                    final Uri cameraVideoFile = uri;
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(getBaseContext(), uri);
                    Bitmap frameAtTime = media.getFrameAtTime();
                    final ImageView thumbnail = new ImageView(this);
                    thumbnail.setScaleType((ImageView.ScaleType.CENTER_CROP));
                    LinearLayout.LayoutParams positionParams = new LinearLayout.LayoutParams(600, 600);
                    positionParams.setMargins(0, 10, 10, 10);
                    thumbnail.setLayoutParams(positionParams);
                    Glide.with(getBaseContext()).load(cameraVideoFile).into(thumbnail);
                    final ImageView deleteImage = new ImageView(getBaseContext());
                    deleteImage.setImageResource(R.drawable.delete_image);
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(40, 40);

                    imgParams.setMargins(10, 0, 0, 0);
                    deleteImage.setLayoutParams(imgParams);
                    imageContainer.addView(thumbnail);
                    imageContainer.addView(deleteImage);
                    // The content URI is resolved to a file path through the DATA column, because
                    // FileUploader takes File objects.
                    Cursor localCursor = getContentResolver().query(cameraVideoFile, null, null, null, null);

                    if (localCursor != null && localCursor.moveToFirst()) {
                        String videoFilePath = localCursor.getString(localCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                        File file = new File(videoFilePath);
                        selectedVideos.add(file);
                    }
                    // Clearing the list is enough here because at most one video is ever held.
                    deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          imageContainer.removeView(deleteImage);
                          imageContainer.removeView(thumbnail);
                          selectedVideos.clear();
                        }
                    });
                }
                break;
            // Picked video: a preview is built, but it is only added after the duration check
            // passes.
            case 3:
                if (data != null) {
                    videoSelected = true;
                    Uri uri = data.getData();
                    final Uri cameraVideoFile = uri;
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(getBaseContext(), uri);
                    Bitmap frameAtTime = media.getFrameAtTime();
                    final ImageView thumbnail = new ImageView(this);
                    thumbnail.setScaleType((ImageView.ScaleType.CENTER_CROP));
                    LinearLayout.LayoutParams positionParams = new LinearLayout.LayoutParams(600, 600);
                    positionParams.setMargins(0, 10, 10, 10);
                    thumbnail.setLayoutParams(positionParams);
                    Glide.with(getBaseContext()).load(cameraVideoFile).into(thumbnail);
                    final ImageView deleteImage = new ImageView(getBaseContext());
                    deleteImage.setImageResource(R.drawable.delete_image);
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(40, 40);

                    imgParams.setMargins(10, 0, 0, 0);
                    deleteImage.setLayoutParams(imgParams);
                    Cursor localCursor = getContentResolver().query(cameraVideoFile, null, null, null, null);

                    if (localCursor != null && localCursor.moveToFirst()) {
                        // DURATION is in milliseconds, so 15000 means 15 s. A 16000 ms clip only
                        // shows a toast and is not added, while a clip of exactly 15000 ms is
                        // accepted.
                        long duration = localCursor.getInt(localCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        if (duration>15000) {
                            CommonUtils commonUtils = new CommonUtils();
                            commonUtils.showToast("视频时长不能大于15秒！",getBaseContext());
                            dialog.dismiss();
                        }else {
                            imageContainer.addView(thumbnail);
                            imageContainer.addView(deleteImage);
                            String videoFilePath = localCursor.getString(localCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                            File file = new File(videoFilePath);
                            selectedVideos.add(file);
                            dialog.dismiss();
                        }
                    }
                    deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageContainer.removeView(deleteImage);
                            imageContainer.removeView(thumbnail);
                            selectedVideos.clear();
                        }
                    });
                }

                break;
            // Result of cropImage: because return-data is true, the cropped bitmap arrives in the
            // "data" extra and is saved into imageFiles.
            case 4:
                Bundle extras = data.getExtras();
                if (extras != null) {
                     Bitmap bitmap1 = extras.getParcelable("data");
                    final ImageView thumbnail = new ImageView(this);
                    LinearLayout.LayoutParams positionParams = new LinearLayout.LayoutParams(200, 200);
                    positionParams.setMargins(0, 10, 10, 10);
                    thumbnail.setLayoutParams(positionParams);
                    thumbnail.setImageBitmap(bitmap1);
                    imageSelected = true;
                    File savePic = saveBitmapToFile(bitmap1);
                    if (savePic != null) {
                        imageFiles.add(savePic);
                    }

                }

                break;
            default:
                break;

        }
    }

    /**
     * Second dialog that collects a phone number and starts the upload. It also assigns
     * uploadButton, telInput, uploadProgress and avloadingView, which uploadContent and its
     * progress callback then use, so uploadContent may only run after this dialog has been
     * inflated.
     */
    private void showUploadDialog() {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_photo, null);
        avloadingView = (AVLoadingIndicatorView) view.findViewById(R.id.avloading);
        TextView quitView = (TextView) view.findViewById(R.id.quit);
         uploadButton = (TextView) view.findViewById(R.id.com);
        telInput = (EditText) view.findViewById(R.id.tel);
        Drawable phone = ContextCompat.getDrawable(this, R.drawable.shouji);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set or the icon
        // would not show. Here left 10, top 4, right 60 and bottom 60 give a 50x56 pixel icon.
        phone.setBounds(10, 4, 60, 60);
        telInput.setCompoundDrawables(phone, null, null, null);
        uploadProgress = (ProgressBar) view.findViewById(R.id.progress);
        // The number saved by an earlier submit is prefilled when the "userTel" key exists.
        String isSubmitedReferrer = preferences.getString("userTel", null);
        if (isSubmitedReferrer != null) {
            telInput.setText(preferences.getString("userTel", "获取失败"));
        }
       final Dialog uploadDialog = new AlertDialog.Builder(this, 3).setView(view).create();
        // Touching outside the dialog will not close it, so an upload in progress keeps its dialog
        // and progress bar on screen.
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.show();
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              uploadDialog.dismiss();
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentInput.getText().toString().length() < 5) {
                    CommonUtils commonUtils = new CommonUtils();
                    commonUtils.showToast("至少输入五个字",getBaseContext());

                }
                if (selectedImages.size() > 6) {
                    CommonUtils commonUtils = new CommonUtils();
                    commonUtils.showToast("选择的图片数量不能超过六张",getBaseContext());

                } else {
                    if (uploadButton.getText().equals("请稍后")) {
                        CommonUtils commonUtils = new CommonUtils();
                        commonUtils.showToast("正在上传。。。",getBaseContext());
                    }else if (selectedVideos.size() == 0){
                        CommonUtils commonUtils = new CommonUtils();
                        commonUtils.showToast("必须上传视频",getBaseContext());
                    }else if (videoSelected==true) {
                        uploadProgress.setVisibility(View.VISIBLE);
                        // The button is disabled for the rest of the upload, so further taps start
                        // no second request.
                        uploadButton.setEnabled(false);
                        avloadingView.setVisibility(View.VISIBLE);
                        uploadButton.setText("上传中");
                        uploadContent();

                    }else{
                        uploadButton.setText("上传中");
                        uploadContent();
                    }
                    }
                // The entered number is saved on every tap, whichever branch ran; commit writes it
                // synchronously.
                preferencesEditor.putString("userTel",telInput.getText().toString());
                preferencesEditor.commit();
                }

        });
    }

    /**
     * Posts the phone number, the latest coordinates and address, a fixed sort_id of "2" and the
     * text as form fields, with the photos and the video sent as files. The progress callback
     * updates uploadProgress, and the result callback shows the server's reply and finishes the
     * activity.
     */
    public void uploadContent() {
        Map<String, String> postParas = new HashMap<>();
        postParas.put("tel",telInput.getText().toString() );
        postParas.put("baidu_latitude",String.valueOf(latitude) );
        postParas.put("baidu_logitude",String.valueOf(longitude) );
        postParas.put("addr",address);
        postParas.put("sort_id","2" );
        postParas.put("content",contentInput.getText().toString() );
        // The query string carries fixed system_version and phone_models values and the access
        // token held in UserPrefs.
        String requestUrl = UrlConfig.contributeUrl
                + "&system_version=" + 8.0 + "&phone_models=" + "HUAWEI" + "&access_token=" + sessionManager.getString("access_token");
        // Camera shots (imageFiles), gallery picks (selectedImages) and selectedVideos are sent as files.
        FileUploader.upload(requestUrl, new CommonUtils().mergeLists(imageFiles, selectedImages), selectedVideos, postParas, new FileUploader.UploadProgressListener() {
            @Override
            public void onProgress(long total, long uploaded, boolean isCompleted, int index) {
                // The percentage is uploaded/total times 100, truncated to an int: 250 of 1000
                // bytes gives 25. A completed report forces 100.
                if (isCompleted) {
                    uploadProgress.setProgress(100);
                } else {
                    uploadProgress.setProgress((int) ((uploaded * 1.0 / total) * 100));
                }
            }
        }, new FileUploader.UploadResultListener() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // nextValue checks whether the body is a JSON object or an array. An object is
                // treated as an error payload and its ErrorText is shown, while an array is read
                // as success and the activity then closes.
                Object value = new JSONTokener(response).nextValue();
                if (value instanceof JSONObject) {
                    JSONObject json = new JSONObject(response);
                    String errorText = json.getString("ErrorText").toString();
                    if (errorText != null) {
                        Toast.makeText(getBaseContext(), errorText, Toast.LENGTH_SHORT).show();
                    }
                } else {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // One toast is shown per array element.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String copywriting = jsonObject.getString("copywriting");
                        if (jsonObject.has("copywriting")) {
                            String copywriting1 = jsonObject.getString("copywriting");
                            Toast.makeText(getBaseContext(), "视频上传成功", Toast.LENGTH_SHORT).show();

                        }else{
                            Toast.makeText(getBaseContext(), "上传成功"+copywriting, Toast.LENGTH_SHORT).show();
                        }

                        }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
                }

            // On failure the error text is shown and the activity is closed, which discards the
            // entered text and the selected media.
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                Toast.makeText(getBaseContext(), "上传失败：" + error, Toast.LENGTH_SHORT).show();
                finish();

            }
        });
    }



    /**
     * Starts the system crop activity with return-data set, so onActivityResult case 4 receives
     * the cropped bitmap in the "data" extra rather than as a file.
     */
    public void cropImage(Uri uri) {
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

    private ProgressBar uploadProgress;
    /**
     * Compresses the bitmap to JPEG at quality 100, then lowers the quality in steps of 10 while
     * the result exceeds 500 KB. For example, 1300 KB at 100, 900 KB at 90 and 450 KB at 80 stop
     * at quality 80. The bytes are written to external storage under a name taken from the current
     * second.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        int screenSize = 500;
        for (int quality = 100; byteArrayOutputStream.toByteArray().length / 1024 > screenSize; ) {

            byteArrayOutputStream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            int length = byteArrayOutputStream.toByteArray().length;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowTime = sdf.format(new Date(System.currentTimeMillis()));
        File finishPhoto = new File(Environment.getExternalStorageDirectory(), nowTime + ".png");
        try {
            FileOutputStream outputStream = new FileOutputStream(finishPhoto);
            try {
                outputStream.write(byteArrayOutputStream.toByteArray());
                outputStream.flush();
                outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // The caller's bitmap is recycled here, so it must not be drawn or reused after this
        // returns. Null is returned if the file cannot be created; the file is still returned if
        // writing it failed.
        recycleBitmaps(bitmap);
        return finishPhoto;
    }

    /**
     * Null and already-recycled entries are skipped, so passing the same bitmap twice is harmless.
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    /**
     * Called for each fix that locationClient delivers. It assembles a text description that
     * depends on the fix type, then stores the address and coordinates in the activity's fields
     * and shows the address.
     */
    public class LocationReceiver implements BDLocationListener {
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
            // GPS fixes add speed, satellite count, altitude, direction and address. Network fixes
            // add the address and the operator, and the failure types add only a description.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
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
            sb.append(location.getLocationDescribe());
            // The POI list may be null, so it is only appended when present.
            List<Poi> list = location.getPoiList();
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            // The address and coordinates stored here are what uploadContent sends. The
            // StringBuilder above only assembles a description and is not sent.
            address = location.getAddrStr();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locationType = location.getLocType();
            // Shows the address most recently received, which is also the one uploadContent will
            // send.
            addressView.setText(address);
        }
    }
}
