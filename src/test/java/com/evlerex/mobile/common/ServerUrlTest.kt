/*
 * Sends OkGo requests through TzJsonCallback to hosts other than the stub server and checks that
 * the stub server answers them. The echo route returns the query value x, the form param a and the
 * Authorization header, so one answer shows that path, query, body and header all arrived. The
 * secret route returns 401 to exercise the callback's error path. Callbacks run asynchronously, so
 * each test records what happened in local variables and waits for onFinish before asserting.
 */
package com.evlerex.mobile.common

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stub.server.Data
import stub.server.StubServer
import testsupport.App

/** The setting server.url: an OkGo call to any host reaches the replacement server, path and query kept. */
@RunWith(RobolectricTestRunner::class)
class ServerUrlTest {
    @Test
    fun requestGoesToServerUrlThroughOkGo() {
        // The route reads each value from the request it received, so a missing param or header
        // would appear as null in the echoed JSON.
        App.server.route("POST", "/foundation/echo") { req ->
            Data.ok(JSONObject().fluentPut("x", req.param("x")).fluentPut("a", req.param("a"))
                .fluentPut("auth", req.header("Authorization")))
        }
        val events = ArrayList<String>()
        var body: V3Response<JSONObject>? = null
        OkGo.post<V3Response<JSONObject>>("https://shop.example/foundation/echo?x=1")
            .headers("Authorization", "Bearer t")
            .params("a", "b")
            .execute(object : TzJsonCallback<V3Response<JSONObject>>(RuntimeEnvironment.getApplication(),
                object : TypeReference<V3Response<JSONObject>>() {}) {
                override fun onStart(request: Request<V3Response<JSONObject>, *>?) {
                    events.add("start")
                }

                override fun onSuccess(response: Response<V3Response<JSONObject>>?) {
                    events.add("success")
                    body = response?.body()
                }

                override fun onFinish() {
                    events.add("finish")
                }
            })
        App.waitUntil { events.contains("finish") }
        // Checks that each callback ran once and in the order start, success, finish.
        assertEquals(listOf("start", "success", "finish"), events)
        assertEquals("SUCCESS", body!!.result)
        assertEquals("{\"a\":\"b\",\"auth\":\"Bearer t\",\"x\":\"1\"}", body!!.returnObject.toJSONString())
    }

    /** A 401 reaches onError with the raw response (screens send the user to login), then onMyError's toast. */
    @Test
    fun unauthorizedGoesToOnErrorAndToast() {
        App.server.route("GET", "/foundation/secret") { StubServer.Reply.status(401, "") }
        var code = 0
        var finished = false
        OkGo.get<V3Response<String>>("http://desktop.example/foundation/secret")
            .execute(object : TzJsonCallback<V3Response<String>>(RuntimeEnvironment.getApplication(),
                object : TypeReference<V3Response<String>>() {}) {
                override fun onSuccess(response: Response<V3Response<String>>?) {
                    // -1 marks a call of onSuccess, which would make the 401 assertion below fail.
                    code = -1
                }

                override fun onError(response: Response<V3Response<String>>?) {
                    // super.onError is called first so that TzJsonCallback's own handling still
                    // runs, including the toast checked below.
                    super.onError(response)
                    code = response!!.rawResponse.code()
                }

                override fun onFinish() {
                    finished = true
                }
            })
        App.waitUntil { finished }
        assertEquals(401, code)
        // This toast uses an ASCII comma and space, unlike the full-width comma in the text
        // WelcomeActivityTest expects for an unknown token.
        assertEquals("登录失效, 请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
