/*
 * Asks for Android runtime permissions and reports a map of permission name to granted flag to a
 * listener. When every permission is already held, the listener is called at once. Otherwise a
 * rationale toast may be shown and a view-less PermissionFragment is added to the activity. The
 * fragment makes the system request in onCreate, then in onRequestPermissionsResult removes itself
 * and passes the answers on. Its permissions and listener must be set before it is added, since
 * onCreate reads them.
 */
package com.calletro.util;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permission requests whose answer goes to a listener, through a view-less fragment, so
 * the activity needs no onRequestPermissionsResult of its own.
 */
public class PermissionsUtil {

    private static final String FRAGMENT_TAG = "PermissionsUtil";
    private static final int REQUEST_CODE = 4711;

    public interface PermissionRequestListener {
        void onPermissionResponse(Map<String, Boolean> permissionResponse);
    }

    /**
     * Permissions already granted are answered at once. Otherwise the rationale text (a text
     * key) is shown when the system advises it, and the user is asked.
     */
    public static void requestPermission(FragmentActivity activity, String[] permissions, String rationaleKey,
                                         PermissionRequestListener listener) {
        // Keyed by permission name, so a name repeated in the array keeps a single entry.
        Map<String, Boolean> granted = new HashMap<String, Boolean>();
        boolean allGranted = true;
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            granted.put(permission, isGranted);
            allGranted &= isGranted;
        }
        if (allGranted) {
            listener.onPermissionResponse(granted);
            return;
        }
        // At most one toast is shown, for the first permission the system says needs a rationale.
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                String rationale = StringUtil.getTextFromKey(rationaleKey);
                if (StringUtil.isNotEmpty(rationale)) {
                    Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        // Committing with state loss allowed keeps this from throwing when it is called after the
        // activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        /**
         * These are plain fields, not fragment arguments, so a fragment the system recreates has
         * them null and onCreate removes it without asking.
         */
        String[] permissions;
        PermissionRequestListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without a request: nothing to ask
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            Map<String, Boolean> response = new HashMap<String, Boolean>();
            // names and results are parallel arrays. A cancelled request delivers both empty,
            // which gives the listener an empty map. requestCode is not checked.
            for (int i = 0; i < names.length; i++) {
                response.put(names[i], results[i] == PackageManager.PERMISSION_GRANTED);
            }
            // getFragmentManager is null once the fragment is detached. Removal is then skipped,
            // but the listener is still told.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null) {
                listener.onPermissionResponse(response);
            }
        }
    }
}
