/*
 * Sends form POSTs through one shared OkHttpClient, so every request reuses its connection pool
 * and threads.
 */
package com.rendadex.zy.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 异步 POST 表单，结果交给 callback
     */
    public static void sendRequestWithOkhttp(String address, RequestBody requestBody, Callback callback) {
        Request request = new Request.Builder().url(address).post(requestBody).build();
        // enqueue returns at once; callback later runs on an OkHttp worker thread, not the main
        // thread.
        client.newCall(request).enqueue(callback);
    }
}
