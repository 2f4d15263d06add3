package source;

/** A request that a Source observes or dispatches, for a result of type T. */
public interface Request<T> {
}
