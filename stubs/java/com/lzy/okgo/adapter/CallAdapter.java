// Stand-in for OkGo 2.1 (com.lzy.okgo.adapter.CallAdapter), not served: only the members this app calls.
package com.lzy.okgo.adapter;

public interface CallAdapter<T> {

    <R> T adapt(Call<R> call);
}
