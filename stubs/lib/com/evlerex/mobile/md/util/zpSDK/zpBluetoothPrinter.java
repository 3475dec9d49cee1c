/*
 * Stand-in for the Bluetooth label printer SDK (zpSDK), with only the members the app calls. A plain device:
 * connect() succeeds only for the address it is given when that device is paired and Bluetooth is on; every
 * page set up, with what was drawn on it, is kept in PAGES (printed pages have printed = true) for a test or
 * the start to read.
 */
package com.evlerex.mobile.md.util.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class zpBluetoothPrinter {

    /** One page: its size, what was drawn on it (one line each) and whether print() sent it. */
    public static final class Page {
        public final String address;
        public final int width;
        public final int height;
        public final List<String> drawn = new ArrayList<>();
        public boolean printed;

        Page(String address, int width, int height) {
            this.address = address;
            this.width = width;
            this.height = height;
        }
    }

    public static final List<Page> PAGES = Collections.synchronizedList(new ArrayList<Page>());

    private String address;
    private Page page;

    public zpBluetoothPrinter(Context context) {
    }

    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (address == null || adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (address.equals(device.getAddress())) {
                this.address = address;
                return true;
            }
        }
        return false;
    }

    public void disconnect() {
        address = null;
        page = null;
    }

    public void pageSetup(int width, int height) {
        if (address == null) return;
        page = new Page(address, width, height);
        PAGES.add(page);
    }

    public void drawText(int x, int y, String text, int fontType, int fontSize, int rotate, boolean bold, boolean reverse, boolean underline) {
        draw("text " + x + "," + y + " " + text);
    }

    public void drawBarCode(int x, int y, String text, String barcodeType, int rotate, int lineWidth, int height) {
        draw("barcode " + x + "," + y + " " + text);
    }

    public void drawQrCode(int x, int y, String text, int rotate, int ver, int lel) {
        draw("qrcode " + x + "," + y + " " + text);
    }

    public void print(int horizontal, int skip) {
        if (page != null) page.printed = true;
    }

    private void draw(String what) {
        if (page != null) page.drawn.add(what);
    }
}
