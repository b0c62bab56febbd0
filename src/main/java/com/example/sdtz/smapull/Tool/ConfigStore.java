/*
 * Saves lists of News in the private ConfigStore preferences file as Base64 text of their
 * Java-serialized form, and reads them back the same way under the same key. Failures are only
 * printed: a failed save leaves the earlier value, and a failed or missing read yields an empty
 * list.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.example.sdtz.smapull.Enty.News;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表存储：文章列表序列化后存入 SharedPreferences（例如收藏列表 "coll"）。
 */
public class ConfigStore {
    private SharedPreferences prefs;

    public ConfigStore(Context context) {
        prefs = context.getSharedPreferences("ConfigStore", Context.MODE_PRIVATE);
    }

    public void putList(String key, List<News> list) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            // Copying into an ArrayList gives a serializable container whatever List type the
            // caller passed.
            out.writeObject(new ArrayList<>(list));
            out.close();
            // commit writes synchronously, so the value is stored before putList returns.
            prefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //没有保存过时返回空列表
    @SuppressWarnings("unchecked")
    public List<News> getList(String key) {
        String data = prefs.getString(key, null);
        if (data != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
                // The cast is unchecked. A class mismatch while reading, such as after News fields
                // change, throws into the catch below, and the method then returns an empty list.
                List<News> list = (List<News>) in.readObject();
                in.close();
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
