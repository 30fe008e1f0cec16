/*
 * Intent action strings used to broadcast an app badge count update.
 */
package badge;

public interface BadgeIntents {

    String shortcutBadgeCountAction = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";
    String badgeCountAction = "android.intent.action.BADGE_COUNT_UPDATE";
}
