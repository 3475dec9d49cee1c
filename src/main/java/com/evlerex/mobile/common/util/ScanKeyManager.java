package com.evlerex.mobile.common.util;

import android.view.KeyEvent;

/**
 * Reads a barcode scanner that types like a keyboard: characters are collected key by key (each shown
 * through onCurrentValue) and Enter ends the code (onScanValue), then collecting starts anew.
 */
public class ScanKeyManager {
    public interface OnScanValueListener {
        void onScanValue(String value);

        void onCurrentValue(String value);
    }

    private final OnScanValueListener listener;
    private final StringBuilder buffer = new StringBuilder();

    public ScanKeyManager(OnScanValueListener listener) {
        this.listener = listener;
    }

    public void analysisKeyEvent(KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_ENTER) {
            String value = buffer.toString();
            buffer.setLength(0);
            listener.onScanValue(value);
            return;
        }
        if (code == KeyEvent.KEYCODE_DEL) {
            if (buffer.length() > 0) buffer.setLength(buffer.length() - 1);
        } else {
            int c = event.getUnicodeChar();
            if (c == 0) return;
            buffer.append((char) c);
        }
        listener.onCurrentValue(buffer.toString());
    }
}
