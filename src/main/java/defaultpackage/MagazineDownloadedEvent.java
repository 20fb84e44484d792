/*
 * An immutable value carrying one template's package name, set once in the constructor.
 */
package defaultpackage;

/**
 * The first downloaded magazine of the template bar is ready.
 */
public class MagazineDownloadedEvent {
    private final String packageName;

    public MagazineDownloadedEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
