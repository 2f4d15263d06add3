package source;

/** The contracts a source and its factory implement. */
public final class Contracts {
    private Contracts() {
    }

    /** A source. */
    public interface Base {
    }

    /** A factory of T. */
    public interface Factory<T> {
    }
}
