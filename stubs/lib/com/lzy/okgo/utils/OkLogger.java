// Stand-in for OkGo 3.x (com.lzy.okgo.utils.OkLogger): prints a caught throwable.
package com.lzy.okgo.utils;

public class OkLogger {
    public static void printStackTrace(Throwable t) {
        if (t != null) t.printStackTrace();
    }
}
