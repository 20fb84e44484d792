/*
 * Gives fixed answers to the app's feature checks. Every paid-access check goes through hasAccess,
 * so changing that one return value changes all of them together. Maintenance, wallpaper,
 * call-show and the permission explainer each have their own fixed value.
 */
package defaultpackage;

/**
 * Feature access switches. No purchase, review-mode or remote switch service is reachable, so each
 * switch answers as for an unpaid user on a normally running service: no paid access, no review
 * mode, no maintenance, and the optional wallpaper and call-show tabs off.
 */
public final class AccessChecker {

    private AccessChecker() {
    }

    /** Paid access (ads and result masks off). */
    public static boolean hasAccess() {
        return false;
    }

    /**
     * Each method from here to shouldSkipRetain returns whatever hasAccess returns, whatever its
     * name says.
     */
    public static boolean isCheckOpen() {
        return hasAccess();
    }

    public static boolean isAllowed() {
        return hasAccess();
    }

    public static boolean isEnabled() {
        return hasAccess();
    }

    public static boolean isRestricted() {
        return hasAccess();
    }

    public static boolean isBlocked() {
        return hasAccess();
    }

    public static boolean shouldSkipRetain() {
        return hasAccess();
    }

    public static boolean isSystemMaintained() {
        return false;
    }

    public static boolean isWallpaperEnabled() {
        return false;
    }

    public static boolean isCallShowEnabled() {
        return false;
    }

    /** The camera-permission explainer is shown before the system request. */
    public static boolean shouldShowPermissionDesc() {
        return true;
    }
}
