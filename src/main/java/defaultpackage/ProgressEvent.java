/*
 * An immutable event whose constructor copies one status into both status and type, and one
 * package name into both name fields.
 */
package defaultpackage;

/**
 * A template package changed state: 1 downloaded, 2 to be applied, 3 download failed. Readers use
 * either name pair, so both are filled.
 */
public class ProgressEvent {
    public final int status;
    public final int type;
    public final String pkgName;
    public final String packageName;

    public ProgressEvent(int status, String pkgName) {
        this.status = status;
        this.type = status;
        this.pkgName = pkgName;
        this.packageName = pkgName;
    }
}
