package com.example.sdtz.smapull.api;

import android.content.Context;

import io.reactivex.functions.Consumer;

/**
 * Hands each item the task emits to the caller's ItemCallback.
 */
public class ApiRequest<T> implements Consumer<T> {
    private ItemCallback<T> callback;

    public ApiRequest(Context context, ItemCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void accept(T item) {
        callback.onItemLoaded(item);
    }
}
