/*
 * Holds a one-thread background executor for disk work.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The app's background executor. */
public class AppExecutors {
    /**
     * Tasks run one at a time, in submission order.
     */
    public final Executor diskIO = Executors.newSingleThreadExecutor();
}
