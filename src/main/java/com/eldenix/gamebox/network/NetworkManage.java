/*
 * Lazily created singleton that wraps one OkHttpClient and performs blocking GET requests,
 * returning the response body as a string.
 */
package com.eldenix.gamebox.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步GET，在子线程调用
 */
public class NetworkManage {

    private static NetworkManage instance;
    private OkHttpClient client;

    private NetworkManage() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized, so two threads calling at the same time cannot each build their own client.
     */
    public static synchronized NetworkManage getInstance() {
        if (instance == null) {
            instance = new NetworkManage();
        }
        return instance;
    }

    /**
     * Blocks the calling thread. It throws IOException for any status outside 2xx as well as for
     * network errors, and the finally block closes the response on every path.
     */
    public String doGetHttpResponse(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
