// Stand-in for TedPermission 2.x (served only as an AAR): the listener the permission check answers.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
