package app.sync;

/** Thrown by a {@link Guard} that could not run a section (for example, the store is locked). */
public class GuardException extends RuntimeException {

  public GuardException(String message) {
    super(message);
  }
}
