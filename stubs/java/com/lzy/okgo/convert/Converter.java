// Stand-in for OkGo 2.1 (com.lzy.okgo.convert.Converter), not served: only the members this app calls.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    T convertSuccess(Response response) throws Exception;
}
