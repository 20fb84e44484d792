package defaultpackage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retrofit's @POST under the name the code uses: WWwWWWWW is the path relative to the base URL.
 * NetworkManager's service proxy reads it.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface czd {
    String WWwWWWWW() default "";
}
