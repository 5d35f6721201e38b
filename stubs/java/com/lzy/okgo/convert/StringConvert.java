// Stand-in for OkGo 2.1 (com.lzy.okgo.convert.StringConvert), not served: only the members this app calls.
package com.lzy.okgo.convert;

import okhttp3.Response;

public class StringConvert implements Converter<String> {

    public static StringConvert create() {
        return new StringConvert();
    }

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
