/*
 * Serves a short-video screen through a VideoFetcherImpl, using one VideoCallback type for two
 * requests. loadVideo fetches details by video id and sends the nine detail Strings to
 * onVideoInfo, with error text going to onMessage. loadVideoNews fetches comments from a URL and
 * sends the list to onNewsLoaded.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.LittleVideo.VideoDataCallback;
import com.example.sdtz.smapull.video.VideoCallback;
import com.example.sdtz.smapull.video.VideoFetcher;
import com.example.sdtz.smapull.video.VideoFetcherImpl;

import java.util.List;

public class VideoListPresenter {
    private VideoDataCallback view;
    private VideoFetcher model;

    public VideoListPresenter(VideoDataCallback view) {
        this.view = view;
        this.model = new VideoFetcherImpl();
    }

    public void loadVideo(String videoId) {
        model.loadVideo(videoId, new VideoCallback() {
            @Override
            public void onVideoDetail(String commentCount, String contentUrl, String title, String avatarUrl, String userName, String indexPicUrl, String createTime, String videoUrl, String brief) {
                // The nine values stay in the callback's order. All of them are Strings, so a swap
                // would compile silently.
                view.onVideoInfo(commentCount, contentUrl, title, avatarUrl, userName, indexPicUrl, createTime, videoUrl, brief);
            }
            // Comment lists are ignored on the detail request.
            @Override
            public void onComments(List<News> newsList) {
            }
            @Override
            public void onError(String errorMessage) {
                view.onMessage(errorMessage);
            }
        });
    }

    public void loadVideoNews(String url) {
        model.loadComments(url, new VideoCallback() {
            @Override
            public void onVideoDetail(String commentCount, String contentUrl, String title, String avatarUrl, String userName, String indexPicUrl, String createTime, String videoUrl, String brief) {
            }
            @Override
            public void onComments(List<News> newsList) {
                view.onNewsLoaded(newsList);
            }
            // This handler is empty, so a failed comment request reaches no view method.
            @Override
            public void onError(String errorMessage) {
            }
        });
    }
}
