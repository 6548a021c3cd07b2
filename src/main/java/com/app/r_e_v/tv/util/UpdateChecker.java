/*
 * Fetches a "#"-separated reply from the server on a worker thread and keeps its version, apk url
 * and description. It compares that version with the app's own version string and can download the
 * apk and hand it to the package installer. checkVersion must finish, with its callback fired,
 * before isUpdateAvailable, getNewVersion or getDescription can return anything but empty strings.
 * startUpdate downloads from the apkUrl that the check stored.
 */
package com.app.r_e_v.tv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.app.r_e_v.tv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks the server for the newest version ("version#apk url#description") and installs its apk.
 */
public class UpdateChecker {

    /**
     * Used for the server url and version strings, the external files directory, the FileProvider
     * uri and starting the installer.
     */
    private final Context context;
    /**
     * These stay empty until a reply is parsed, and isUpdateAvailable reads an empty newVersion as
     * "no update".
     */
    private String newVersion = "";
    private String apkUrl = "";
    private String description = "";

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Reads the answer on a worker thread and runs onDone on the UI thread, also when it fails.
     */
    public void checkVersion(final Runnable onDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(context.getString(R.string.urlServer) + "version").openStream();
                    String[] parts = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim().split("#");
                    in.close();
                    newVersion = parts[0];
                    apkUrl = parts[1];
                    description = parts[2];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so the callback fires on success and on failure
                // alike, and it runs on the main looper, where it may touch views.
                new Handler(Looper.getMainLooper()).post(onDone);
            }
        }).start();
    }

    /**
     * Compares the dotted numbers one by one, so "3.10" is newer than "3.9".
     */
    public boolean isUpdateAvailable() {
        // Empty means no reply has been parsed, so nothing is offered.
        if (newVersion.isEmpty()) {
            return false;
        }
        String[] current = getCurrentVersion().split("\\.");
        String[] latest = newVersion.split("\\.");
        // The loop runs to the longer length and counts a missing part as 0. With current "3.0"
        // and latest "3.0.1", index 2 compares 0 with 1 and returns true. Each part must be an
        // integer, or Integer.parseInt throws to the caller.
        for (int i = 0; i < Math.max(current.length, latest.length); i++) {
            int c = i < current.length ? Integer.parseInt(current[i]) : 0;
            int l = i < latest.length ? Integer.parseInt(latest[i]) : 0;
            if (c != l) {
                return l > c;
            }
        }
        // All parts are equal, as with "3.0" against "3", so that version is not newer.
        return false;
    }

    public String getCurrentVersion() {
        return context.getString(R.string.version_app);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Downloads the apk into the app's Download folder on a worker thread, then opens the installer on it and runs
     * onDownloaded, if given.
     */
    public void startUpdate(final Runnable onDownloaded) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file name is fixed, so each download overwrites the previous apk. mkdirs
                    // covers a Download folder that does not exist yet.
                    File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                    apk.getParentFile().mkdirs();
                    InputStream in = new URL(apkUrl).openStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    in.close();
                    // The authority must be one under which a FileProvider is registered for this
                    // directory, or getUriForFile throws and the installer is never started.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", apk);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The read grant lets the installer open the content uri. NEW_TASK is needed
                    // because the context may not be an Activity.
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                    // The callback runs on this worker thread, not on the UI thread.
                    if (onDownloaded != null) {
                        onDownloaded.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
