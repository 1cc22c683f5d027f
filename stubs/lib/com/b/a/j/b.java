/*
 * Stand-in for com.b.a.j.b, the base request of an HTTP client library under obfuscated names
 * (OkGo 2.x shape: request.BaseRequest). It sends a POST through okhttp3: a form body, or
 * multipart/form-data when the parameters hold files, with the common headers and parameters set on
 * the entry point (com.b.a.a_2). Results reach the callback on the main thread.
 */
package com.b.a.j;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class b {

    private static final Handler DELIVERY = new Handler(Looper.getMainLooper());

    final String url;
    Object tag;
    long timeout;
    final com.b.a.i.b params = new com.b.a.i.b();

    b(String url) {
        this.url = url;
    }

    <T> void execute(final com.b.a.c.a_2<T> callback) {
        final com.b.a.a_2 client = com.b.a.a_2.a();
        callback.a(this);

        Request.Builder builder = new Request.Builder().url(url).post(buildBody(client.commonParams()));
        if (client.commonHeaders() != null) {
            for (Map.Entry<String, String> header : client.commonHeaders().headersMap.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        OkHttpClient http = client.okHttpClient();
        if (timeout > 0) {
            http = http.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        }
        if (client.debugTag() != null) {
            Log.d(client.debugTag(), "POST " + url + " " + params.urlParamsMap.keySet() + " files " + params.fileParamsMap.keySet());
        }
        http.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    deliverError(callback, call, response, new IllegalStateException("HTTP " + response.code()));
                    response.close();
                    return;
                }
                try {
                    final T result = callback.a(response);
                    deliverSuccess(callback, result, call, response);
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                }
            }
        });
    }

    private RequestBody buildBody(com.b.a.i.b common) {
        com.b.a.i.b all = new com.b.a.i.b();
        if (common != null) {
            all.urlParamsMap.putAll(common.urlParamsMap);
            all.fileParamsMap.putAll(common.fileParamsMap);
        }
        all.urlParamsMap.putAll(params.urlParamsMap);
        all.fileParamsMap.putAll(params.fileParamsMap);

        if (all.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : all.urlParamsMap.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> p : all.urlParamsMap.entrySet()) {
            multipart.addFormDataPart(p.getKey(), p.getValue());
        }
        for (Map.Entry<String, File> f : all.fileParamsMap.entrySet()) {
            File file = f.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            multipart.addFormDataPart(f.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }

    private static <T> void deliverSuccess(final com.b.a.c.a_2<T> callback, final T result,
                                           final Call call, final Response response) {
        DELIVERY.post(new Runnable() {
            @Override
            public void run() {
                callback.a(result, call, response);
                callback.a(result, (Exception) null);
            }
        });
    }

    private static <T> void deliverError(final com.b.a.c.a_2<T> callback, final Call call,
                                         final Response response, final Exception e) {
        DELIVERY.post(new Runnable() {
            @Override
            public void run() {
                callback.a(call, response, e);
                callback.a((T) null, e);
            }
        });
    }
}
