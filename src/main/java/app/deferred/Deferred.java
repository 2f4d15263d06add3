package app.deferred;

/** A value that a service hands over once it is available. */
public interface Deferred<T> {

  /** Receives the value once it is available. */
  interface Handler<T> {
    void handle(ValueProvider<T> provider);
  }

  void whenAvailable(Handler<T> handler);
}
