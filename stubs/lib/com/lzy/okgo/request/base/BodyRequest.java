// Stand-in for OkGo 3.x (com.lzy.okgo.request.base.BodyRequest): the body is the given RequestBody, else the
// given JSON, else the parameters as a form.
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private String json;
    private RequestBody requestBody;

    public BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upRequestBody(RequestBody body) {
        this.requestBody = body;
        return (R) this;
    }

    protected abstract String method();

    protected RequestBody body() {
        if (requestBody != null) return requestBody;
        if (json != null) return RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json);
        if (params.isEmpty()) return null;
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String v : e.getValue()) form.add(e.getKey(), v);
        }
        return form.build();
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        RequestBody body = body();
        // With no parameters, a POST or PUT gets an empty body with no content type, where the
        // library sends an empty form body; a DELETE here goes out with no body at all.
        if (body == null && !"DELETE".equals(method())) body = RequestBody.create(null, new byte[0]);
        return new okhttp3.Request.Builder().url(urlBuilder().build()).method(method(), body);
    }
}
