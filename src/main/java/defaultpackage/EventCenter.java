/*
 * It can't be instantiated from outside and adds nothing; EventCenter.getDefault() is the
 * inherited static and returns the shared EventBus instance.
 */
package defaultpackage;

/** Another name of the app's one bus: {@link EventBus}. */
public final class EventCenter extends EventBus {

    private EventCenter() {
    }
}
