/*
 * Subclasses Lottie's PerformanceTracker so that app code can switch tracking on or off.
 */
package defaultpackage;

/**
 * Lottie's PerformanceTracker, with its switch opened to code outside Lottie's package: Lottie
 * keeps setEnabled to itself, so this one reaches it by reflection.
 */
public class PerformanceTracker extends com.airbnb.lottie.PerformanceTracker {

    public void setEnabled(boolean enabled) {
        try {
            java.lang.reflect.Method method = com.airbnb.lottie.PerformanceTracker.class
                    .getDeclaredMethod("setEnabled", boolean.class);
            // setAccessible lifts the access check so invoke can reach a non-public method; any
            // reflective failure is rethrown as IllegalStateException.
            method.setAccessible(true);
            method.invoke(this, enabled);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Lottie's PerformanceTracker has no setEnabled", e);
        }
    }
}
