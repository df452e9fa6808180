/*
 * Static wrappers that forward each call unchanged to the matching Activity method, grouped into
 * three holder classes for permissions, activity transitions and navigation for a result. None of
 * the wrappers keeps state, so they can be called in any order the Activity methods themselves
 * allow. The class also exposes a constant that its static initializer fixes at zero, and an
 * interface for checking permission request codes.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Helper for accessing features in {@link Activity}.
 */
public final class ActivityCompatHelper extends compat.ColorResources {

    /**
     * Assigned once in the static block below and always 0 afterwards.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Wrappers for the permission and shared element ready APIs.
     */
    public static final class PermissionHelper {
        /**
         * The listener arrives as Object and is cast here, so passing anything that is not an
         * OnSharedElementsReadyListener throws ClassCastException at call time.
         */
        public static void onSharedElementsReady(Object listener) {
            ((SharedElementCallback.OnSharedElementsReadyListener) listener).onSharedElementsReady();
        }

        public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
            // The outcome comes back through the activity's onRequestPermissionsResult, carrying
            // the same requestCode.
            activity.requestPermissions(permissions, requestCode);
        }

        public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
            // Returns the activity's answer unchanged.
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }

    /**
     * Wrappers for the activity transition APIs.
     */
    public static final class ActivityTransitionHelper {
        public static void finishAfterTransition(Activity activity) {
            activity.finishAfterTransition();
        }

        public static void postponeEnterTransition(Activity activity) {
            // Must later be matched by startPostponedEnterTransition; otherwise the postponed
            // enter transition never starts.
            activity.postponeEnterTransition();
        }

        public static void setEnterSharedElementCallback(Activity activity, SharedElementCallback callback) {
            activity.setEnterSharedElementCallback(callback);
        }

        public static void setExitSharedElementCallback(Activity activity, SharedElementCallback callback) {
            activity.setExitSharedElementCallback(callback);
        }

        public static void startPostponedEnterTransition(Activity activity) {
            activity.startPostponedEnterTransition();
        }
    }

    /**
     * Wrappers for finishing the affinity and starting activities or intent senders for a result.
     */
    public static final class ActivityNavigationHelper {
        public static void finishAffinity(Activity activity) {
            activity.finishAffinity();
        }

        public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
            // The result comes back through the activity's onActivityResult, carrying requestCode.
            activity.startActivityForResult(intent, requestCode, options);
        }

        public static void startIntentSenderForResult(Activity activity, IntentSender intent,
                                                      int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
                                                      Bundle options) throws IntentSender.SendIntentException {
            // A SendIntentException thrown by the activity reaches the caller unchanged.
            activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask,
                    flagsValues, extraFlags, options);
        }
    }

    /**
     * Declares a check on a permission request code; no implementation appears here.
     */
    public interface RequestPermissionsCodeValidator {
        void validateRequestPermissionsRequestCode(int requestCode);
    }
}
