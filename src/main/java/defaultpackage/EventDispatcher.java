/*
 * It has a private constructor and no members of its own; EventDispatcher.getInstance() resolves
 * to EventBus's static and returns the shared instance.
 */
package defaultpackage;

/** Another name of the app's one bus: {@link EventBus}. */
public final class EventDispatcher extends EventBus {

    private EventDispatcher() {
    }
}
