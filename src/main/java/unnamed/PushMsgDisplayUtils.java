package unnamed;

import com.huawei.holosens.R;
import com.huawei.holosens.common.PushMsgHelper;
import com.huawei.holosens.utils.AppUtils;

/**
 * Title and icon of a push notification: the app's name, and the launcher icon of the edition
 * (one-touch calls always use the enterprise icon), as MainActivity shows them.
 */
public final class PushMsgDisplayUtils {

    private PushMsgDisplayUtils() {
    }

    public static String getContentTitle(PushMsgHelper helper) {
        return AppUtils.getString(R.string.app_name_holo);
    }

    public static int getSmallIconResId(PushMsgHelper helper) {
        if (helper instanceof PushMsgHelper.CallPushMsgHelper) {
            return R.mipmap.ic_launcher_new;
        }
        return AppUtils.isPersonalVersion() ? R.mipmap.ic_launcher_new_person : R.mipmap.ic_launcher_new;
    }
}
