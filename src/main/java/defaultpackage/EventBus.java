/*
 * Registration scans a subscriber's class chain once, by reflection, and stores one
 * SubscriberMethod per annotated one-argument method in a shared list. post walks that list, picks
 * the methods whose parameter type accepts the event, and calls them at once or hands them to the
 * main-thread Handler or the thread pool, as their ThreadMode asks. Queued deliveries check the
 * list again when they run, so unregistering stops calls that are still waiting. Subscribers are
 * matched by identity, never by equals, in register, unregister and isRegistered.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one event bus (EventCenter, EventDispatcher and AppEventBus are the same bus). A
 * registered object's methods marked with {@link Subscribe} or {@link EventSubscribe} take one
 * argument; a posted event reaches every such method whose argument type accepts it, on the thread
 * its ThreadMode asks for.
 */
public class EventBus {

    /**
     * Built at class load; getDefault and getInstance both return this same instance.
     */
    private static final EventBus DEFAULT = new EventBus();

    /**
     * Copy-on-write, so post can iterate a snapshot without locking while the synchronized
     * register or unregister change the list; deliveries follow registration order.
     */
    private final List<SubscriberMethod> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool: BACKGROUND and ASYNC deliveries get new threads as needed, and idle threads
     * are reused.
     */
    private final ExecutorService background = Executors.newCachedThreadPool();

    protected EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        // Registering the same object twice is a no-op, so each of its methods receives an event
        // once.
        if (isRegistered(subscriber)) {
            return;
        }
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            // Stops at the first framework class, so methods inherited from framework classes such
            // as an Activity are never scanned.
            if (type.getName().startsWith("android.")) {
                break;
            }
            for (Method method : type.getDeclaredMethods()) {
                ThreadMode mode = modeOf(method);
                // Methods with no annotation, or with other than one parameter, are ignored
                // silently. An override must carry the annotation itself to be registered, because
                // the superclass declaration is skipped either way.
                if (mode == null || method.getParameterTypes().length != 1 || overridden(subscriber, method)) {
                    continue;
                }
                // Lets private subscriber methods be invoked.
                method.setAccessible(true);
                subscriptions.add(new SubscriberMethod(subscriber, method, mode));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        // Matches are collected first and removed in one call, so the copy-on-write list is copied
        // once rather than once per method.
        List<SubscriberMethod> gone = new ArrayList<>();
        for (SubscriberMethod s : subscriptions) {
            if (s.subscriber == subscriber) {
                gone.add(s);
            }
        }
        subscriptions.removeAll(gone);
    }

    public boolean isRegistered(Object subscriber) {
        for (SubscriberMethod s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public void post(Object event) {
        // Read once, so every subscriber of this post is routed by the thread that called post.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (SubscriberMethod s : subscriptions) {
            // isInstance lets a method that takes a supertype also receive subclass events; a null
            // event matches no method.
            if (!s.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            switch (s.mode) {
                case MAIN:
                    if (onMain) {
                        s.invoke(event);
                    } else {
                        // From another thread a MAIN method is queued; on the main thread it runs
                        // at once, before post returns.
                        mainHandler.post(() -> s.invokeIfRegistered(this, event));
                    }
                    break;
                case MAIN_ORDERED:
                    // Always queued, even when posted on the main thread, so it runs after the
                    // current main-thread work, in posting order.
                    mainHandler.post(() -> s.invokeIfRegistered(this, event));
                    break;
                case BACKGROUND:
                    if (onMain) {
                        // BACKGROUND leaves the main thread through the pool, but runs inline when
                        // the poster is already off the main thread.
                        background.execute(() -> s.invokeIfRegistered(this, event));
                    } else {
                        s.invoke(event);
                    }
                    break;
                case ASYNC:
                    background.execute(() -> s.invokeIfRegistered(this, event));
                    break;
                default:
                    // POSTING, the annotation default: the method runs on the caller's thread, and
                    // its exceptions reach the caller of post.
                    s.invoke(event);
            }
        }
    }

    private static ThreadMode modeOf(Method method) {
        Subscribe subscribe = method.getAnnotation(Subscribe.class);
        if (subscribe != null) {
            return subscribe.threadMode();
        }
        EventSubscribe eventSubscribe = method.getAnnotation(EventSubscribe.class);
        return eventSubscribe != null ? eventSubscribe.threadMode() : null;
    }

    /** A subclass's override is the one registered; the superclass's declaration is skipped. */
    private static boolean overridden(Object subscriber, Method method) {
        // Walks from the subscriber's own class up to, but not including, the class that declares
        // method; a declaration with the same name and parameters on the way means a subclass
        // overrides it. Example: Child extends Base and both declare onEvent(Foo). Base's copy
        // finds Child's and is skipped, while Child's copy starts the loop at its own declaring
        // class and returns false.
        for (Class<?> type = subscriber.getClass(); type != method.getDeclaringClass(); type = type.getSuperclass()) {
            try {
                type.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return true;
            } catch (NoSuchMethodException ignored) {
                // not overridden at this level
            }
        }
        return false;
    }

    private static final class SubscriberMethod {
        final Object subscriber;
        final Method method;
        final ThreadMode mode;

        SubscriberMethod(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }

        void invokeIfRegistered(EventBus bus, Object event) {
            // contains compares by identity here, so a queued delivery is dropped when its
            // subscriber was unregistered after the post. Registering again creates new entries
            // and does not revive it.
            if (bus.subscriptions.contains(this)) {
                invoke(event);
            }
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                // Not expected after setAccessible; reported as an IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }
}
