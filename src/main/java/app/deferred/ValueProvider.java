package app.deferred;

/** Gives a value that is now available. */
public interface ValueProvider<T> {
  T get();
}
