/*
 * Sends form and multipart POSTs on one shared OkHttpClient and delivers the parsed reply to a
 * ResultCallback on the main thread. Both request kinds end in deliver, which enqueues the call. A
 * network failure, a non-2xx status, a Gson error or a null parse result each become onError. Any
 * other reply is parsed into the callback's type argument and passed to onResponse. That type is
 * read by reflection when the callback is constructed, so the callback must be subclassed with a
 * concrete type.
 */
package com.yh.dzy.entrust.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yh.dzy.entrust.utils.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * @Function: 网络请求：表单 POST 与图片上传，回复用 Gson 解析成回调的类型，回调在主线程执行
 */
public class OkHttpClientManager {
    /**
     * One client is shared by all requests, so connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper. OkHttp runs its callbacks on background threads, so results are
     * posted here before UI code sees them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final UploadDelegate uploadDelegate = new UploadDelegate();

    /** 表单 POST；params 可为 null，值为 null 的参数不发送 */
    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Example: {a=1, b=null} sends only a=1.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    public static UploadDelegate getUploadDelegate() {
        return uploadDelegate;
    }

    private static void deliver(Request request, final ResultCallback<?> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx codes are turned into an exception so that they share the error
                        // path below.
                        throw new IOException("HTTP " + response.code());
                    }
                    // body().string() reads the whole reply into memory, and Gson parses it into
                    // the type captured by the callback.
                    Object result = GsonUtil.gson.fromJson(response.body().string(), callback.mType);
                    // Gson returns null for an empty body; that is reported as an error rather
                    // than passing null to onResponse.
                    if (result == null) {
                        throw new IOException("empty reply");
                    }
                    sendSuccess(result, callback);
                } catch (Exception e) {
                    sendError(response.request(), e, callback);
                }
            }
        });
    }

    private static void sendError(final Request request, final Exception e, final ResultCallback<?> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private static void sendSuccess(final Object result, final ResultCallback<?> callback) {
        handler.post(new Runnable() {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void run() {
                ((ResultCallback) callback).onResponse(result);
            }
        });
    }

    /** 文件上传 */
    public static class UploadDelegate {

        /** multipart POST，文件放在 fileKey 这一项 */
        public void postAsyn(String url, String fileKey, File file, ResultCallback<?> callback, Object tag)
                throws IOException {
            // The file is sent whole as application/octet-stream under its own file name, and tag
            // is attached to the request.
            RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart(fileKey, file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            deliver(new Request.Builder().url(url).post(body).tag(tag).build(), callback);
        }
    }

    /** 回调；T 取自匿名子类的类型参数 */
    public static abstract class ResultCallback<T> {
        private final Type mType;

        public ResultCallback() {
            // Reads T from the direct superclass: new ResultCallback<UserDetailEntity>() {} gives
            // UserDetailEntity. A subclass whose direct superclass is not parameterized fails this
            // cast when it is constructed.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
