// Stand-in for TedPermission (com.gun0912.tedpermission), which asks the user for runtime
// permissions: this one asks nothing; it checks each permission's real grant state and tells the
// listener whether all are granted or which are denied.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;

public class TedPermission {
    public static boolean isGranted(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    public static Builder with(Context context) { return new Builder(context); }

    static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        return denied;
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Context context) { this.context = context; }

        public Builder setPermissionListener(PermissionListener listener) { this.listener = listener; return this; }

        /** Accepted for the caller's sake: the stand-in shows no dialog. */
        public Builder setDeniedMessage(CharSequence message) { return this; }

        public Builder setPermissions(String... permissions) { this.permissions = permissions; return this; }

        public void check() {
            if (listener == null) throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
            List<String> denied = denied(context, permissions);
            if (denied.isEmpty()) listener.onPermissionGranted();
            else listener.onPermissionDenied(denied);
        }
    }
}
