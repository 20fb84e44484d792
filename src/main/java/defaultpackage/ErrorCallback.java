/*
 * Listener contract signalling that an operation started or failed with a message.
 */
package defaultpackage;

public interface ErrorCallback {

    interface Listener extends defaultpackage.Listener {

        void onStart();

        void onError(String msg);

    }

}
