/*
 * Keeps one process-wide string in a static field, written through setCurrentValue.
 */
package defaultpackage;

public class StringHolder {
    private static String currentValue;

    public static void setCurrentValue(String value) {
        currentValue = value;
    }

}
