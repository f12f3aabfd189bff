package unnamed;

import com.huawei.holosens.ui.devices.ShareStatusChecker;

/**
 * Own type of a device as the server codes it: 1 for an own device, 2 for one shared with the
 * user.
 */
public final class OwnTypeHelper {

    public static final int OWN = 1;
    public static final int SHARED = 2;

    private OwnTypeHelper() {
    }

    public static int getOwnType(ShareStatusChecker checker) {
        return checker.isShared() ? SHARED : OWN;
    }
}
