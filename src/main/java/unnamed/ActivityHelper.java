package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shared answers of the search pages that open a detail search for "more" results.
 */
public final class ActivityHelper {

    /**
     * Request code of the detail search; the same value SearchMoreClickListener starts it with.
     */
    public static final int START_SEARCH = 100;

    private ActivityHelper() {
    }

    public static int getRequestCode(Activity activity) {
        return START_SEARCH;
    }

    /**
     * The page adds no extras of its own to the detail search, so the bundle is empty.
     */
    public static Bundle getExtraBundle(Activity activity, String json) {
        return new Bundle();
    }
}
