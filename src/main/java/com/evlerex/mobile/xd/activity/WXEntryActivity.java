/*
 * Receives callbacks from the WeChat Open SDK. Each launching or new intent goes to the SDK's
 * handleIntent with this activity as the handler, and the SDK then calls back onReq or onResp. A
 * request closes the activity at once. A response picks a short toast message by its error code
 * and then closes the activity. The api field is set in onCreate and read again in onNewIntent, so
 * it relies on onCreate having run first.
 */
package com.evlerex.mobile.xd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same APP_ID goes to both createWXAPI and registerApp, and the third argument asks
        // the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        try {
            // When the SDK does not recognise the intent, no callback will come, so the activity
            // closes itself; an exception is only logged and leaves the activity open.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

        // Each known error code picks a fixed message and any other code falls to the default
        // message; every branch then reaches the same toast and finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_BAN:
                result = "\u7981\u6b62";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "\u53d1\u9001\u8fd4\u56de";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "\u53d1\u9001\u62d2\u7edd";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                result = "\u5931\u8d25";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "\u53d1\u9001\u53d6\u6d88";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                result = "\u4e00\u822c\u9519\u8bef";
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "\u5206\u4eab\u6210\u529f";
                break;
            default:
                result = "\u5176\u4ed6";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        finish();
    }
}
