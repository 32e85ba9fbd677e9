/*
 * Builds one shared Retrofit instance on an OkHttp client wired through RetrofitUrlManager, and
 * delivers request results to callers on the main thread. Callers get the singleton from
 * getInstance, call createService for an ApiService, then pass one of its observables and a
 * callback to fetchUrlList or requestData. Both methods check connectivity first and only show a
 * toast when offline. requestData also decrypts the data field of successful responses before
 * passing them on.
 */
package com.brilaria.xwyd.net;

import io.reactivex.Observable;
import io.reactivex.Observer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.UrlListResponse;
import com.brilaria.xwyd.util.CryptoUtils;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NetworkUtil;
import com.brilaria.xwyd.util.NoOpUtil;
import com.brilaria.xwyd.util.ToastUtils;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    /**
     * Built once in the constructor, so every service from createService shares its client, base
     * URL and converters.
     */
    private Retrofit retrofit;

    private static RetrofitManager instance = null;

    private RetrofitManager() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY; //指定日志级别
        // Every log line goes to logMessage, which drops empty ones; the BODY level logs full
        // request and response bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(RetrofitManager::logMessage);
        loggingInterceptor.setLevel(level);

        // RetrofitUrlManager wraps the builder so a Domain-Name header on a request can switch its
        // host; each timeout is 10 seconds.
        OkHttpClient client = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder())
                .addInterceptor(loggingInterceptor)
                .connectTimeout(10L, TimeUnit.SECONDS) //设置连接超时时间
                .readTimeout(10L, TimeUnit.SECONDS) //设置读取超时时间
                .writeTimeout(10L, TimeUnit.SECONDS) //设置写入超时时间
                .build();

        // ApiConfig.baseUrl is read only here, so later changes to ApiConfig do not affect this
        // instance; the RxJava2 adapter lets service methods return Observable.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build();
    }

    private static void logMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.d("HttpLog", "OkHttp====Message:" + message);
        }
    }

    /**
     * Creates the instance on first call; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    static RetrofitManager getInstance() {
        if (null == instance) {
            synchronized (RetrofitManager.class) {
                if (null == instance) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    <T> T createService(Class<T> clz) {
        // Returns a proxy whose calls use the shared client; it sends nothing until an observable
        // from it is subscribed.
        return retrofit.create(clz);
    }

    /**
     * Offline, this shows a toast and calls only onNoNetwork, so no onComplete follows; online, it
     * forwards each event to the callback unchanged.
     */
    void fetchUrlList(Context context, Observable<UrlListResponse> observable, final UrlListCallback callback) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showLongToast(context, "未连接到网络，请稍候重试~");
            if (callback != null) callback.onNoNetwork();
        } else {
            // The request runs on the io scheduler, and callbacks run on the Android main thread.
            observable
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UrlListResponse>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        }

                        @Override
                        public void onNext(UrlListResponse value) {
                            if (callback != null) {
                                callback.onSuccess(value);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    });
        }
    }

    /**
     * end is the final hook for every call: it follows onNoNetwork, onError or onComplete, and
     * since an observable ends with either onError or onComplete, it runs once per call.
     */
    public void requestData(Context context, Observable<Response> observable, final ResponseCallback2 callback) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showLongToast(context, "未连接到网络，请稍候重试~");
            if (callback != null) callback.onNoNetwork();
            // No observable is subscribed on this path, so no onError or onComplete will arrive to
            // trigger end.
            if (callback != null) callback.end();
        } else {
            observable
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            NoOpUtil.noOp("---onSubscribe---");
                        }

                        @Override
                        public void onNext(Response value) {
                            NoOpUtil.noOp("---onNext---");
                            // A null value shows the get_data_fail string and counts as a failure.
                            if (value != null) {
                                NoOpUtil.noOp("response====" + JsonUtils.toJson(value));
                                // Only code 200 counts as success; for example, code 500 with msg
                                // "busy" shows "busy" and calls onFailed, and onComplete and end
                                // still follow.
                                if (value.getCode() == 200) {
                                    NoOpUtil.noOp("---success---");
                                    // Starts empty, so a success whose data is empty reaches
                                    // onSuccess with data set to the empty string; non-empty data
                                    // is replaced by its decryption with Constants.decryptKey.
                                    String response = "";
                                    if (!TextUtils.isEmpty(value.getData())) {
                                        NoOpUtil.noOp("jiami_data====" + value.getData());
                                        response = CryptoUtils.decrypt(com.brilaria.xwyd.constant.Constants.decryptKey, value.getData());
                                    }
                                    NoOpUtil.noOp("data====" + response);
                                    value.setData(response);
                                    if (callback != null) {
                                        callback.onSuccess(value);
                                    }
                                } else {
                                    NoOpUtil.noOp("---exception---");
                                    // The server message takes precedence over
                                    // callback.getErrorMsg; if both are empty, no toast is shown,
                                    // but onFailed still runs.
                                    if (!TextUtils.isEmpty(value.getMsg())) {
                                        ToastUtils.showLongToast(context, value.getMsg());
                                    } else if (callback != null && !TextUtils.isEmpty(callback.getErrorMsg())) {
                                        ToastUtils.showLongToast(context, callback.getErrorMsg());
                                    }
                                    if (callback != null) callback.onFailed();
                                }
                            } else {
                                ToastUtils.showLongToast(context, context.getResources().getString(R.string.get_data_fail));
                                if (callback != null) callback.onFailed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            NoOpUtil.noOp("--->onError--->" + e.getMessage());
                            // onComplete does not follow an error, so end is called here instead.
                            if (callback != null) callback.onError(e);
                            if (callback != null) callback.end();
                        }

                        @Override
                        public void onComplete() {
                            NoOpUtil.noOp("---onComplete---");
                            if (callback != null) callback.onComplete();
                            if (callback != null) callback.end();
                        }
                    });
        }
    }
}
