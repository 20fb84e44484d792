/*
 * Gives every activity an Unbinder. A BaseMvpActivity gets Unbinder.EMPTY, so callers can unbind
 * it the same way without touching views bound elsewhere.
 */
package defaultpackage;

import android.app.Activity;

import com.components.BaseMvpActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Binds an activity's views. BaseMvpActivity binds its own when it is created, so those are left
 * as they are.
 */
public class Injector {

    public static Unbinder inject(Activity activity) {
        if (activity instanceof BaseMvpActivity) {
            return Unbinder.EMPTY;
        }
        return ButterKnife.bind(activity);
    }
}
