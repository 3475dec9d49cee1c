// Stand-in for OkGo 3.x (com.lzy.okgo.request.base.NoBodyRequest): parameters go into the URL's query.
package com.lzy.okgo.request.base;

public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {
    public NoBodyRequest(String url) {
        super(url);
    }

    protected abstract String method();

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        okhttp3.HttpUrl.Builder u = urlBuilder();
        addQuery(u, params);
        return new okhttp3.Request.Builder().url(u.build()).method(method(), null);
    }
}
