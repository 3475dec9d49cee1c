/*
 * Base OkGo callback that parses an HTTP response into the V3Response type given as its own type
 * argument and reports failures to the user. On a response, convertSuccess reads the subclass's
 * generic argument by reflection and parses the body with Convert2. Failures go to onError, which
 * swaps common network messages for friendlier text and passes a MyException3 to onMyError. The
 * optional loading dialog is shown in onBefore and dismissed in onAfter.
 */
package com.evlerex.mobile.common.callBack;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.common.util.Convert2;
import com.evlerex.mobile.common.util.MyException3;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JsonCallback3<T> extends AbsCallback<T> {
    private Context mContext;
    private MaterialDialog mLoadingDialog;

    public JsonCallback3(Context mContext) {
        this.mContext = mContext;
    }

    public JsonCallback3(Context mContext, MaterialDialog mLoadingDialog) {
        this.mContext = mContext;
        this.mLoadingDialog = mLoadingDialog;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        // A 401 finishes the caller, so mContext must be an Activity whenever a 401 can occur; the
        // throw then carries the login-expired message on to error handling.
        if (response.code() == 401) {
            ((Activity) mContext).finish();
            throw new Exception("登录失效, 请重新登录");
        }
        // This works only on a subclass that fixes T, such as new
        // JsonCallback3<V3Response<Foo>>(ctx) {...}, where index 0 yields V3Response<Foo>.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];    //获取父类类型上声明的泛型类型
        // T must itself have type arguments, so a plain class such as String is rejected before
        // the body is read.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }
        Type rawType = ((ParameterizedType) type).getRawType();
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        // Only V3Response bodies are parsed; any other raw type closes the response and fails.
        if (rawType == V3Response.class) {
            Log.w("response", jsonReader.toString());
            T data = Convert2.fromJson(jsonReader, type);
            V3Response v3Response = (V3Response) data;
            response.close();
            String flg = v3Response.result;
            // SUCCESS and FAIL are both returned as data, so callers must check result themselves;
            // any other value becomes an error.
            if (flg.equals("SUCCESS")) {
                return data;
            } else if (flg.equals("FAIL")) {
                return data;
            } else {
                //其他结果视为后台处理异常，优先使用returnObject作为异常信息
                throw new IllegalStateException(v3Response.returnObject == null ? "后台处理异常" : v3Response.returnObject.toString());
            }
        } else {
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // Each check below overwrites the message, so the last rule that matches wins; a null
        // message matches none of them.
        MyException3 myException = new MyException3(e.getMessage());
        String errorMessage = e.getMessage() == null ? "" : e.getMessage();
        if (errorMessage.equals("Socket closed")) {
            myException.setMessage("连接已关闭");
        }
        if (errorMessage.contains("Unable to resolve host")) {
            myException.setMessage("没有网络连接");
        }
        if (errorMessage.equals("Software caused connection abort")) {
            myException.setMessage("网络连接中断");
        }
        if (errorMessage.contains("服务器数据异常")) {
            myException.setMessage("不能从服务器获取到数据或服务器数据异常");
        }
        onMyError(call, response, myException);
    }

    /**
     * By default the error is shown as a long toast; subclasses can override this to handle errors
     * differently.
     */
    public void onMyError(Call call, Response response, MyException3 exception) {
        Toasty.error(mContext, exception.message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        // Dismissing in onAfter, which gets both the result and the exception, closes the dialog
        // whether the request succeeded or failed.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
