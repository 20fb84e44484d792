/*
 * Calls ResourceManager.init only while the manager's initialized flag is still false, so repeated
 * calls after that do nothing.
 */
package defaultpackage;

/**
 * Makes sure the template data the editors read is set up, even when an editor opens before the
 * app's start-up work has run.
 */
public class EditorInitializer {

    public static void init() {
        ResourceManager manager = ResourceManager.getInstance();
        if (!manager.initialized) {
            manager.init();
        }
    }
}
