package common;

/** Checks run on values handed over between components. */
public final class ReleaseHelper {

    private ReleaseHelper() {
    }

    /** Throws a NullPointerException when payload is null. */
    public static void checkPayload(Object payload) {
        if (payload == null) {
            throw new NullPointerException("payload");
        }
    }
}
