package com.evlerex.mobile.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evlerex.mobile.common.service.db.DbService;

/**
 * Local data service bound by MainActivity: the on-device store behind the md screens.
 */
public class TzService extends Service {
    private final PosBinder binder = new PosBinder(this);
    private DbService dbService;

    @Override
    public void onCreate() {
        super.onCreate();
        dbService = new DbService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        dbService.close();
        super.onDestroy();
    }

    public DbService getDbService() {
        return dbService;
    }
}
