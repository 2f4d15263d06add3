package app.metrics;

/** Why events were dropped without being uploaded. */
public final class DropRecord {

  public enum Reason {
    /** The backend refused the events' payload; sending them again would not help. */
    INVALID_PAYLOD,
  }

  private DropRecord() {
  }
}
