package com.evlerex.mobile.common.service.okgo.callback;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.util.MyException3;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.Type;

import es.dmoral.toasty.Toasty;
import okhttp3.ResponseBody;

/**
 * OkGo callback that parses the body with fastjson into T (T = String gives the body as is). The given
 * dialog is shown on start and dismissed on finish. Every parsed body, FAIL results included, reaches
 * onSuccess, so callers check result themselves. A 401, another HTTP failure, a network failure or a body
 * that does not parse goes to onError, then onMyError with a readable message (a toast by default).
 */
public class TzJsonCallback<T> extends AbsCallback<T> {
    private final Context context;
    private final TypeReference<? extends T> type;
    private final MaterialDialog dialog;

    public TzJsonCallback(Context context, TypeReference<? extends T> type) {
        this(context, type, null);
    }

    public TzJsonCallback(Context context, TypeReference<? extends T> type, MaterialDialog dialog) {
        this.context = context;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (response.code() == 401) {
            response.close();
            throw new MyException3("登录失效, 请重新登录");
        }
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        response.close();
        if (!response.isSuccessful()) {
            throw new MyException3("服务器数据异常 " + response.code() + " " + response.message());
        }
        Type t = type.getType();
        if (t == String.class) return (T) text;
        T data = JSON.parseObject(text, t);
        if (data == null) throw new MyException3("服务器数据异常");
        return data;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (RuntimeException e) { // the screen is already gone
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Throwable t = response == null ? null : response.getException();
        String m = t == null ? null : t.getMessage();
        MyException3 e = new MyException3(m == null ? String.valueOf(t) : m);
        if (m != null) {
            if (m.equals("Socket closed")) e.setMessage("连接已关闭");
            if (m.contains("Unable to resolve host")) e.setMessage("没有网络连接");
            if (m.equals("Software caused connection abort")) e.setMessage("网络连接中断");
            if (m.contains("服务器数据异常")) e.setMessage("不能从服务器获取到数据或服务器数据异常");
        }
        onMyError(response, e);
    }

    /** Shows the error's message; screens override it to react to a failed call. */
    public void onMyError(Response<T> response, Exception e) {
        Toasty.error(context, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
