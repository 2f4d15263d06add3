package app.messaging;

/** Keeps the current messaging token. */
public final class TokenUtils {

  /** The last token handed over, null before any. */
  public static volatile String current;

  private TokenUtils() {
  }

  public static void update(String token) {
    current = token;
  }
}
