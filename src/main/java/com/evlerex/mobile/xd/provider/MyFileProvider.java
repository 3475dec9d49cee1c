package com.evlerex.mobile.xd.provider;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider (authority cn.lianhua.mobileplatform.fileprovider): hands the camera the file a
 * photo is written to.
 */
public class MyFileProvider extends FileProvider {
}
