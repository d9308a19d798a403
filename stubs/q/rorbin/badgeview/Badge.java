/* Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only the members the app
 * calls. */
package q.rorbin.badgeview;

import android.view.View;

/** A number shown over the top right corner of a target view. */
public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeNumber(int badgeNumber);
}
