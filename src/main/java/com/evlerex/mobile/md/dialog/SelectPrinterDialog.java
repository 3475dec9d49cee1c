/*
 * Shows the phone's paired Bluetooth devices in a list and reports the address of the tapped one.
 * The same loop fills two parallel lists, labels for display and addresses for the callback, so a
 * list position picks the matching address. With no adapter or no paired devices the list stays
 * empty and an empty-state text is shown instead.
 */
package com.evlerex.mobile.md.dialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.mobile.md.R;

import java.util.ArrayList;

/** Lists the paired Bluetooth devices; a tap hands the chosen printer's address to the screen. */
public class SelectPrinterDialog extends CommonDialog {

    public interface SelectPrinterDialogListener {
        void onSelected(String bTAddress);
    }

    private Activity myContext;
    private SelectPrinterDialogListener mSelectPrinterDialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_dialog_select_printer, container, false);
        final ArrayList<String> addresses = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null on a device without Bluetooth, so both it and the bonded
        // set are checked before the loop.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                // A device named P1 shows P1 on one line and its address on the next; a device
                // with no name shows only its address.
                names.add((device.getName() == null ? "" : device.getName() + "\n") + device.getAddress());
            }
        }
        ((TextView) view.findViewById(R.id.md_dialog_select_printer_empty)).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = view.findViewById(R.id.md_dialog_select_printer_list);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, v, position, id) -> {
            // The dialog is closed before the callback, so the listener runs while it is already
            // dismissing.
            dismiss();
            if (mSelectPrinterDialogListener != null) mSelectPrinterDialogListener.onSelected(addresses.get(position));
        });
        return view;
    }

    public Activity getMyContext() {
        return myContext;
    }

    public void setMyContext(Activity myContext) {
        this.myContext = myContext;
    }

    public SelectPrinterDialogListener getMSelectPrinterDialogListener() {
        return mSelectPrinterDialogListener;
    }

    public void setMSelectPrinterDialogListener(SelectPrinterDialogListener listener) {
        this.mSelectPrinterDialogListener = listener;
    }
}
