// Stand-in for OkGo 3.x (com.lzy.okgo.model.HttpHeaders): headers sent with every request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
