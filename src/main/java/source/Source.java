/*
 * Declares a source that returns an Observable for a request or dispatches a request without a
 * result; INITIAL_VALUE is 0.
 */
package source;

import observable.Observable;

public interface Source extends Contracts.Base {

    Observable observe(Request request);

    void dispatch(Request<?> request);

    final class Default implements Contracts.Factory<Source> {
        public static final Source.Default INSTANCE = new Source.Default();
    }

    static int initialValue() {
        return 0;
    }

    int INITIAL_VALUE = initialValue();

}
