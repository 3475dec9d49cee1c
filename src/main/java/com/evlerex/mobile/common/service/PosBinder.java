package com.evlerex.mobile.common.service;

import android.os.Binder;

/**
 * What TzService hands to a client bound in the same process: the service itself.
 */
public class PosBinder extends Binder {
    private final TzService service;

    public PosBinder(TzService service) {
        this.service = service;
    }

    public TzService getService() {
        return service;
    }
}
