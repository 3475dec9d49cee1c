// Stand-in for OkGo 3.x (com.lzy.okgo.cache.CacheEntity): the constant the app passes to setCacheTime.
package com.lzy.okgo.cache;

public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}
