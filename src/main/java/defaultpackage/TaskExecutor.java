package defaultpackage;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

/**
 * A Task can execute on disk IO thread or main thread.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TaskExecutor {

    /**
     * Implementations decide which threads are used; callers choose disk IO or main by the method
     * they call.
     */
    public abstract void executeOnDiskIO(@NonNull Runnable runnable);

    public abstract void postToMainThread(@NonNull Runnable runnable);

    public abstract boolean isMainThread();
}
