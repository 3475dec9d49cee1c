package com.evlerex.mobile.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evlerex.mobile.common.service.data.AddItemService;
import com.evlerex.mobile.common.service.data.ConfigService;
import com.evlerex.mobile.common.service.data.DataService;
import com.evlerex.mobile.common.service.data.RfCheckService;
import com.evlerex.mobile.common.service.db.DbService;

/**
 * Local data service bound by MainActivity: the on-device store behind the md screens.
 */
public class TzService extends Service {
    private final PosBinder binder = new PosBinder(this);
    private DbService dbService;
    private DataService dataService;
    private ConfigService configService;
    private AddItemService addItemService;
    private RfCheckService rfCheckService;

    @Override
    public void onCreate() {
        super.onCreate();
        dbService = new DbService(this);
        dataService = new DataService(this, dbService.getWritableDatabase());
        configService = new ConfigService(this, dbService.getWritableDatabase());
        addItemService = new AddItemService(dbService.getWritableDatabase());
        rfCheckService = new RfCheckService(dbService.getWritableDatabase());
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

    /** Master-data update of the md item store. */
    public DataService getDataService() {
        return dataService;
    }

    /** The md store's settings kept on the device. */
    public ConfigService getConfigService() {
        return configService;
    }

    /** Item lookups in the md item store. */
    public AddItemService getAddItemService() {
        return addItemService;
    }

    /** Choice lists of the near-expiry promotion form. */
    public RfCheckService getRfCheckService() {
        return rfCheckService;
    }
}
