// Stand-in for OkRx 0.1 (com.lzy.okrx.RxAdapter), not served: the request as an RxJava 1 Observable,
// run on the io scheduler.
package com.lzy.okrx;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxAdapter<T> implements CallAdapter<Observable<T>> {

    public static <T> RxAdapter<T> create() {
        return new RxAdapter<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> Observable<T> adapt(final Call<R> call) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return (T) call.execute();
            }
        }).subscribeOn(Schedulers.io());
    }
}
