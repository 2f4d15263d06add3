package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The app's background executor: diskIO, which the view models also call background. */
public class AppExecutors {
    public final Executor diskIO = Executors.newSingleThreadExecutor();
    public final Executor background = diskIO;
}
