package app.tokens;

/** A messaging token handed over by the messaging service. */
public final class TokenResult {

  public final String value;

  public TokenResult(String value) {
    this.value = value;
  }
}
