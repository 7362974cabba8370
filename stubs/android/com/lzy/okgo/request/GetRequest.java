/* Stand-in for OkGo's GetRequest (not served). */
package com.lzy.okgo.request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    okhttp3.Request.Builder method(okhttp3.Request.Builder builder) {
        return builder.get();
    }
}
