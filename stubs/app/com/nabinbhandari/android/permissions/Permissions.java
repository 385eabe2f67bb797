/*
 * Stand-in for the permissions helper com.nabinbhandari.android:permissions, which no registry
 * here serves: it checks the grants the app already has and asks for none.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {
    public static class Options {
    }

    /**
     * Calls onGranted when every permission is granted, else onDenied with the denied ones.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Ignores rationale and options, while the library would ask the user first.
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
