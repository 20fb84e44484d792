/*
 * An immutable event that carries the name of the downloaded package.
 */
package defaultpackage;

/**
 * Posted when a template package has been downloaded, so an open collage can switch to it.
 */
public class TemplateDownloadEvent {
    private final String packageName;

    public TemplateDownloadEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
