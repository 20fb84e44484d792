/*
 * Listener contract that reports an outcome as a success flag plus a message.
 */
package defaultpackage;

public interface StringResultCallback {

    interface Listener extends defaultpackage.Listener {

        void onResult(boolean success, String msg);

    }

}
