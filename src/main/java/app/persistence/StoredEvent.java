package app.persistence;

/** An event waiting in the {@link EventStore} to be uploaded. */
public final class StoredEvent {

  /** What the event counts under, for example when it is dropped. */
  public final String key;
  public final String payload;

  public StoredEvent(String key, String payload) {
    this.key = key;
    this.payload = payload;
  }
}
