/*
 * Handles the download manager's completion broadcast. It looks up the finished download's file
 * URI and MIME type. For a package archive it starts a view intent with read access to that URI. A
 * wrong action, a missing id, service or file, or another type ends the handler with no action.
 */
package cn.daldano.mobileplatform.broadcastReceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Listens for finished downloads (the app update that WelcomeActivity starts) and, when the file is an
 * Android package, opens the installer for it.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String APK = "application/vnd.android.package-archive";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) return;
        // When the extra is absent, -1 comes back as the default, so it means no download to
        // handle.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1) return;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) return;
        Uri file = manager.getUriForDownloadedFile(id);
        if (file == null || !APK.equals(manager.getMimeTypeForDownloadedFile(id))) return;
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(file, APK);
        // NEW_TASK is needed because a receiver's context is not an activity. The read grant lets
        // the opened app read the download's content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
