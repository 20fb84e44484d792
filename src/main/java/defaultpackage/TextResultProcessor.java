/*
 * Listener contract that receives one text result as a string.
 */
package defaultpackage;

public interface TextResultProcessor {

    interface TextListener extends Listener {

        void onText(String text);

    }

}
