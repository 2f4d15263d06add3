package app.analytics.connector;

/** A listener registration that the analytics service accepted. */
public interface ListenerHandle {
}
