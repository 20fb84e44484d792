/*
 * Wraps System.loadLibrary in an Observable on the io scheduler. Nothing loads until subscription,
 * and every subscription tries again.
 */
package defaultpackage;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a native library off the UI thread. The observable emits true when it loaded and false
 * when the library is missing or can't be linked.
 */
public class NativeLibraryLoader {

    /**
     * Takes a file name such as "libfoo.so" or a plain name such as "foo".
     */
    public static Observable<Boolean> loadLibrary(String fileName) {
        return Observable.fromCallable(() -> {
            String name = fileName;
            // Strips a lib prefix and a .so suffix, e.g. "libabc.so" becomes "abc", the form
            // System.loadLibrary expects; "abc" passes unchanged.
            if (name.startsWith("lib")) {
                name = name.substring(3);
            }
            if (name.endsWith(".so")) {
                name = name.substring(0, name.length() - 3);
            }
            try {
                System.loadLibrary(name);
                return true;
            } catch (Throwable e) {
                Logger.e("NativeLibraryLoader", fileName + ": " + e.getMessage());
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }
}
