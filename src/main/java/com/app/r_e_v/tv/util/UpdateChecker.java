package com.app.r_e_v.tv.util;

import android.content.Context;

public class UpdateChecker {

    public UpdateChecker(Context context) {
    }

    public void checkVersion(Runnable onDone) {
    }

    public boolean isUpdateAvailable() {
        return false;
    }

    public String getCurrentVersion() {
        return null;
    }

    public String getNewVersion() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public void startUpdate(String path) {
    }
}
