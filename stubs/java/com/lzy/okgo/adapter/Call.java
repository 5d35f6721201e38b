// Stand-in for OkGo 2.1 (com.lzy.okgo.adapter.Call), not served: one request, executed on the calling thread.
package com.lzy.okgo.adapter;

public interface Call<T> {

    T execute() throws Exception;
}
