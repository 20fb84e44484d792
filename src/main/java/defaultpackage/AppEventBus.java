/*
 * The private constructor means no instance is ever made; the class is used only as another type
 * name.
 */
package defaultpackage;

/** Another name of the app's one bus: {@link EventBus}. */
public final class AppEventBus extends EventBus {

    private AppEventBus() {
    }
}
