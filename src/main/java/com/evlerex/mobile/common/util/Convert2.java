/*
 * Static JSON helpers that send every conversion through one shared Gson instance with default
 * settings. Each overload only forwards to the matching Gson fromJson or toJson call, so parse
 * failures surface as Gson's JsonSyntaxException or JsonIOException. Use the Type overloads for
 * generic targets such as lists, because a Class cannot carry type arguments.
 */
package com.evlerex.mobile.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 使用com.google.gson的转换
 */
public class Convert2 {
    /**
     * In this holder-class idiom the JVM initialises gson once, on the first create() call, and
     * class initialisation makes that thread-safe.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String paramString, Class<T> targetClass) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(paramString, targetClass);
    }

    public static <T> T fromJson(String paramString, Type type) {
        return create().fromJson(paramString, type);
    }

    public static <T> T fromJson(JsonReader paramJsonReader, Type paramType) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(paramJsonReader, paramType);
    }

    public static <T> T fromJson(Reader paramReader, Class<T> paramClass) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(paramReader, paramClass);
    }

    public static <T> T fromJson(Reader paramReader, Type paramType) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(paramReader, paramType);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    /**
     * Serialises by the given declared type rather than by the runtime class of src.
     */
    public static String toJson(Object src, Type type) {
        return create().toJson(src, type);
    }
}
