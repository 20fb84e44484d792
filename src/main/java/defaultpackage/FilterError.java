/*
 * Holds only the message given at construction; getMessage returns it as given, null included.
 */
package defaultpackage;

/**
 * Why a cartoon filter could not be applied; null in a callback means it was applied.
 */
public class FilterError {
    private final String message;

    public FilterError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
