package com.evlerex.mobile.common.util;

import android.view.KeyEvent;

/**
 * Reads a hardware scanner that types like a keyboard: the characters of one code come as key presses and Enter
 * ends it. The listener hears the code typed so far after each character and the whole code at Enter.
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
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String value = buffer.toString();
            buffer.setLength(0);
            listener.onScanValue(value);
            return;
        }
        int c = event.getUnicodeChar();
        if (c > 0 && !Character.isISOControl(c)) {
            buffer.append((char) c);
            listener.onCurrentValue(buffer.toString());
        }
    }
}
