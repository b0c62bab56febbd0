/*
 * Fetches one page of a column's articles through HttpHelper and parses the JSON into an Article
 * with Gson. It then runs the caller's task and hands each item the task emits to the ApiRequest.
 * HttpHelper posts its callback to the main thread, and no scheduler is set, so parsing, the task
 * and the request all run there.
 */
package com.example.sdtz.smapull.api;

import android.util.Log;

import com.example.sdtz.smapull.Enty.Article;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Loads one page of a column's articles, runs the task over it and passes what it emits, item by
 * item, to the request.
 */
public class ApiClient {
    public static <T> void request(final ApiRequest<T> request, final Function<Article, Observable<T>> task,
                                  String columnId, int offset, String systemVersion, String phoneModels) {
        // Query values are appended as given; HttpHelper's encodeUrl later percent-escapes spaces
        // and non-ASCII characters, such as those in a phone model name.
        new HttpHelper().get(UrlConfig.columnNewsUrl + "&column_id=" + columnId + "&offset=" + offset
                + "&system_version=" + systemVersion + "&phone_models=" + phoneModels, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Errors raised by the task or by the request's accept reach the error consumer
                // and are only logged; an HTTP failure goes to HttpHelper's default onFailure2,
                // which also only logs.
                Observable.just(new Gson().fromJson(result, Article.class)).flatMap(task).subscribe(request, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Log.d("==", e.toString());
                    }
                });
            }
        });
    }
}
