/*
 * Sends asynchronous GET and form POST requests through one shared OkHttpClient. getAsyn and
 * postAsyn copy the caller's parameters, build a request and pass it to deliverResult, which
 * enqueues the call. On OkHttp's worker thread, the body is either passed through as a string or
 * parsed by Gson into the callback's type argument. Each outcome, including HTTP errors and parse
 * exceptions, is posted to a main-looper Handler as a call to onResponse or onError, so callbacks
 * may touch views directly.
 */
package com.eldenix.gamebox.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步GET/POST（表单），回答的JSON由Gson转成回调的泛型类型，回调在主线程执行
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Private and synchronized: callers go through the static request methods, and concurrent
     * first calls still build only one client.
     */
    private static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static void getAsyn(String url, ResultCallback callback) {
        getAsyn(url, callback, null);
    }

    /**
     * 参数拼到地址的查询串里
     */
    public static void getAsyn(String url, ResultCallback callback, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException on a malformed address, synchronously on the
        // calling thread, not through onError.
        okhttp3.HttpUrl.Builder builder = okhttp3.HttpUrl.get(url).newBuilder();
        // Each entry is percent-encoded and appended to the query; for example, params {page=2,
        // q=null} append ?page=2&q= to the address.
        for (Map.Entry<String, String> entry : copy(params).entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        getInstance().deliverResult(callback, request);
    }

    public static void postAsyn(String url, ResultCallback callback) {
        postAsyn(url, callback, null);
    }

    /**
     * 参数作为表单（x-www-form-urlencoded）提交
     */
    public static void postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Entries enter the body in the copy's order; a null or empty map still sends a POST with
        // an empty form.
        for (Map.Entry<String, String> entry : copy(params).entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        getInstance().deliverResult(callback, request);
    }

    /**
     * 调用方会复用同一个Map，所以在发请求前同步复制一份；null值作为空串
     */
    private static Map<String, String> copy(Map<String, String> params) {
        // LinkedHashMap keeps the caller's iteration order, so fields go out in the order the map
        // gave them.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Replacing null with an empty string keeps the key in the request, so q=null is
                // sent as q=.
                result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return result;
    }

    private void deliverResult(final ResultCallback callback, final Request request) {
        // enqueue returns at once; the two methods below run on an OkHttp worker thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 2xx becomes an IOException, so it reaches onError the same
                    // way a network failure does.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + request.url());
                    }
                    String body = response.body().string();
                    // A String type argument skips Gson and passes the raw body; any other type is
                    // parsed, and malformed JSON throws into the catch below.
                    if (callback.mType == String.class) {
                        sendSuccessCallback(body, callback);
                    } else {
                        Object o = mGson.fromJson(body, callback.mType);
                        sendSuccessCallback(o, callback);
                    }
                } catch (Exception e) {
                    sendFailedCallback(request, e, callback);
                } finally {
                    // Closing in finally releases the connection whether reading succeeded,
                    // parsing failed or the status was rejected.
                    response.close();
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void sendSuccessCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
            }
        });
    }

    public static abstract class ResultCallback<T> {
        /**
         * Captured in the constructor; for example, new ResultCallback<CustomerResult>(){} records
         * CustomerResult.
         */
        Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * Requires a subclass that fixes T, such as an anonymous class; a raw subclass has a plain
         * Class as its superclass, and construction throws.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
