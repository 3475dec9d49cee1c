/*
 * Checked exception that keeps its message in its own public field; getMessage returns that field,
 * which setMessage can replace later.
 */
package com.evlerex.mobile.common.util;

public class MyException3 extends Exception {

    public String message;

    public MyException3(String message) {
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
