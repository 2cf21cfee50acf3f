/*
 * Builds a new Apache HttpClient on every call, with 15-second connect and read timeouts. It
 * returns null when GetDataImpl reports no network connection, so each caller must check for null.
 */
package com.eldenix.gamebox.network;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * GetDataImpl用的HttpClient；没有网络时为null
 */
public class NetworkImpl {

    /**
     * In milliseconds; the same value is used for the connection timeout and the socket read
     * timeout.
     */
    private static final int TIMEOUT = 15000;

    public static HttpClient getHttpClient(Context context) {
        if (!GetDataImpl.isNetWorkConneted(context)) {
            return null;
        }
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        return new DefaultHttpClient(params);
    }
}
