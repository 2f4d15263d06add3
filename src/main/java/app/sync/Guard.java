package app.sync;

/** Runs sections of work on the event store one at a time, each as a unit. */
public interface Guard {

  /** One unit of work; its result becomes the result of {@link #runCritical}. */
  interface Section {
    Object execute();
  }

  /** Runs the section and returns its result; throws GuardException when it cannot run it. */
  Object runCritical(Section section);
}
