/*
 * Kept at runtime and allowed only on methods, so EventBus.register can find it by reflection; a
 * method that carries both marks uses the Subscribe one.
 */
package defaultpackage;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The same mark as {@link org.greenrobot.eventbus.Subscribe}, under the name some screens use. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventSubscribe {
    /**
     * Left unset, the method runs on the thread that posted the event.
     */
    ThreadMode threadMode() default ThreadMode.POSTING;
}
