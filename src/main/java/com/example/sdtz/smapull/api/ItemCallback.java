/*
 * Receives results one item at a time; ApiRequest forwards each emitted item here.
 */
package com.example.sdtz.smapull.api;

/**
 * 逐条接收请求结果
 */
public interface ItemCallback<T> {
    void onItemLoaded(T item);
}
