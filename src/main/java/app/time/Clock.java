package app.time;

/** A source of the current time in millis. */
public interface Clock {
  long getTime();
}
