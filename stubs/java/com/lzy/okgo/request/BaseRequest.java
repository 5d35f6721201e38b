// Stand-in for OkGo 2.1 (com.lzy.okgo.request.BaseRequest), not served: only the members this app calls.
// Sends the request for real with OkHttp; callbacks are delivered on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R removeAllHeaders() {
        headers.clear();
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R removeAllParams() {
        params.urlParamsMap.clear();
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** 生成 OkHttp 的请求 */
    public abstract Request generateRequest();

    protected Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    public okhttp3.Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** 同步执行的请求，交给 adapter 包装（如 RxAdapter） */
    public <T, E> E getCall(final Converter<T> converter, CallAdapter<E> adapter) {
        return adapter.adapt(new Call<T>() {
            @Override
            public T execute() throws Exception {
                Response response = getRawCall().execute();
                try {
                    return convert(converter, response);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** 异步执行，回调在主线程 */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        okhttp3.Call rawCall;
        try {
            rawCall = getRawCall();
        } catch (final Exception e) {
            deliverError(callback, null, null, e);
            return;
        }
        rawCall.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final okhttp3.Call call, final Response response) {
                try {
                    final T data = convert(callback, response);
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data, call, response);
                            callback.onAfter(data, null);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> T convert(Converter<T> converter, Response response) throws Exception {
        // Any non-2xx code goes to onError here, whereas OkGo 2.x reports an error only for 404 or
        // 5xx and hands other codes to the converter.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        return converter.convertSuccess(response);
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final okhttp3.Call call,
                                         final Response response, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
