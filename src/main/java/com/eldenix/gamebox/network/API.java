/*
 * Builds one lazily created Retrofit client for the upload and trade-submission endpoints and
 * hands out its generated proxy. The first call to Retrofit() builds the client on
 * HttpUrl.URL_DEBU, and later calls reuse the cached proxy. The scalars converter delivers each
 * response as a raw String and turns String parts into plain-text bodies. Callbacks are posted to
 * the main looper, so code in enqueue callbacks can touch views directly.
 */
package com.eldenix.gamebox.network;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class API {
    /**
     * Cached proxy, null until the first Retrofit() call fills it; every later call returns this
     * same instance.
     */
    private static RetrofitAPI retrofitAPI;
    //写一个单例模式调用数据请求接口的方法
    public static RetrofitAPI Retrofit(){
        if(retrofitAPI == null){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.URL_DEBU)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    // answers on the main thread, as Retrofit does by itself only on Dalvik
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Each callback gets a new Handler bound to the main Looper, which
                            // queues the Runnable on the UI thread whatever thread the response
                            // finished on.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            // create() returns a dynamic proxy whose methods build Call objects from the
            // annotations declared on RetrofitAPI.
            retrofitAPI = retrofit.create(RetrofitAPI.class);
        }
        return retrofitAPI;
    }
    //创建一个接口
    public  interface RetrofitAPI{
        //单文件上传
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadFile(@Part MultipartBody.Part file);

        // 上传图片
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadImage(@Part MultipartBody.Part image);

        // 交易提交的批量文件上传
        @Multipart
        @POST("GoldBox/transaction/submit")
        Call<String> uploadFile(@Part MultipartBody.Part[] file);

        /**
         * Sends uid as its own multipart part ahead of the image part, on a different path from
         * the other image uploads.
         */
        @Multipart
        @POST("file/uploadavart")
        Call<String> uploadImage3(@Part("uid") okhttp3.RequestBody uid,@Part MultipartBody.Part image);

        // 上传多张图片
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadFiles(@PartMap Map<String, RequestBody> files);

        @Multipart
        @POST("transaction/submit")
        Call<String> dealSell(@Part("gid") String gid,
                              @Part("xiaohao_id") String xiaohao_id,
                              @Part("uid") String uid,
                              @Part("deviceType") String deviceType,
                              @Part("prices") String prices,
                              @Part("gathering") String gathering,
                              @Part("title") String title,
                              @Part("describe") String describe,
                              @Part("secondary_code") String secondary_code,
                              @Part("server") String server,
                              @Part("type") String type,
                              @Part("yzm") String yzm,
                              @Part MultipartBody.Part[] filepath);

        /**
         * Same path and parts as dealSell plus an id part; that extra id is the only difference
         * between the two requests.
         */
        @Multipart
        @POST("transaction/submit")
        Call<String> dealSellModify(@Part("gid") String gid,
                              @Part("xiaohao_id") String xiaohao_id,
                              @Part("uid") String uid,
                              @Part("deviceType") String deviceType,
                              @Part("prices") String prices,
                              @Part("gathering") String gathering,
                              @Part("title") String title,
                              @Part("describe") String describe,
                              @Part("secondary_code") String secondary_code,
                              @Part("server") String server,
                              @Part("type") String type,
                              @Part("yzm") String yzm,
                              @Part("id") String id,
                              @Part MultipartBody.Part[] filepath);
    }

}
