// Stand-in for GalleryFinal's picture-select screen (cn.finalteam.galleryfinal.PhotoSelectActivity): asks the
// system picker for pictures and hands the picked files to GalleryFinal's callback (at most maxSize of them).
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, GalleryFinal.maxSize > 1);
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && photos.size() < GalleryFinal.maxSize; i++) {
                    photos.add(new PhotoInfo(path(data.getClipData().getItemAt(i).getUri())));
                }
            } else if (data.getData() != null) {
                photos.add(new PhotoInfo(path(data.getData())));
            }
        }
        if (photos.isEmpty()) {
            GalleryFinal.callback.onHanlderFailure(GalleryFinal.requestCode, "no picture picked");
        } else {
            GalleryFinal.callback.onHanlderSuccess(GalleryFinal.requestCode, photos);
        }
        finish();
    }

    // file path of a picked picture: file: URIs carry it, content: URIs name it in the "_data" column
    private String path(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        String path = uri.toString();
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) path = cursor.getString(0);
            cursor.close();
        }
        return path;
    }
}
