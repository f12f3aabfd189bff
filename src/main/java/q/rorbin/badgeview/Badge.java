/*
 * Contract for a number badge drawn over a bound view; setters return the badge so calls chain,
 * and each boolean flag says whether a size is in sp or dp rather than pixels.
 */
package q.rorbin.badgeview;

import android.view.View;

/**
 * A number badge drawn over a target view.
 */
public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeGravity(int gravity);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
