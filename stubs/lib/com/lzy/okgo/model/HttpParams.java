// Stand-in for OkGo 3.x (com.lzy.okgo.model.HttpParams): parameters sent with every request, and the JSON media type.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

public class HttpParams {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
}
