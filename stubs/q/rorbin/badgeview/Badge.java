/* Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only the members the app
 * calls. */
package q.rorbin.badgeview;

import android.view.View;

/** A number shown over the top right corner of a target view. */
public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    /** The text size in sp when isSpValue, else in pixels. */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /** Where the badge sits over the target, e.g. Gravity.END | Gravity.TOP. */
    Badge setBadgeGravity(int gravity);
}
