package app.scheduling;

import app.time.Clock;
import app.transport.WorkType;

import com.google.auto.value.AutoValue;

import java.util.Map;
import java.util.Set;

/** The scheduling policy that holds a {@link RetryConfig} per work type. */
@AutoValue
public abstract class BackoffPolicy {

  /** The strategy to use when creating the retry policy for a job. */
  public enum Constraint {
      /** Only schedule the job when we have unmetred network connectivity. */
      NETWORK_UNMETERED,
      /** Only schedule the job when the device is idle. */
      DEVICE_IDLE,
      /** Only schedule the job when the device is charging. */
      DEVICE_CHARGING,
  }

  /** The configuration to use for retrying a job. */
  @AutoValue
  public abstract static class RetryConfig {

    @AutoValue.Builder
    public abstract static class RetryConfigBuilder {
      public abstract RetryConfigBuilder setConstraints(Set<Constraint> constraints);

      public abstract RetryConfigBuilder setInitialBackoff(long initialBackoff);

      public abstract RetryConfigBuilder setMaxDelay(long maxDelay);

      public abstract RetryConfig build();
    }

    public static RetryConfigBuilder builder() {
      return new AutoValue_BackoffPolicy_RetryConfig.Builder();
    }

    /** The set of constraints for scheduling the job. */
    public abstract Set<Constraint> getConstraints();

    /** The initial backoff for computing the next retry in millis. */
    public abstract long getInitialBackoff();

    /** The max delay for this job to be schedule in millis. */
    public abstract long getMaxDelay();

  }

  public static BackoffPolicy create(Clock clock, Map<WorkType, RetryConfig> configs) {
    return new AutoValue_BackoffPolicy(clock, configs);
  }

  public abstract Clock getClock();

  /** The configs for the known work types. */
  public abstract Map<WorkType, RetryConfig> getConfigs();

  /**
   * Estimates the expected job runtime using retries.
   *
   * @param work the work in question
   * @param minTimestamp the clock time in millis before which the job should not run
   * @param numAttempt the number of attempts used in the computation
   * @return a time in millis that will be used to compute the real delay
   */
  public final long computeDelay(WorkType work, long minTimestamp, int numAttempt) {
    // Time left until minTimestamp. A minTimestamp in the past gives a negative value, which the
    // max below then outweighs.
    long timeLeft = minTimestamp - getClock().getTime();
    // A work type with no config gives null here, and the next line throws.
    RetryConfig config = getConfigs().get(work);
    long delta = config.getInitialBackoff();
    // An initial backoff of 0 or 1 is raised to 2 so that the log in c has a base of at least 2.
    long n = delta > 1 ? delta : 2;
    int val = numAttempt - 1;
    // c stretches small backoffs. With delta 1000 on attempt 2, c = ln 10000 / ln 1000 ≈ 1.33, so
    // the result is about 3 × 1000 × 1.33 = 4000. On attempt 1, n * val is 0, so the log is
    // negative infinity and c is 1.
    double c =
        Math.max(
            1,
            (Math.log(10000) / Math.log(n * val)));
    // maxDelay is applied last, so it caps the result even when timeLeft is larger.
    return Math.min(
        Math.max((long) (Math.pow(3, val) * delta * c), timeLeft),
        config.getMaxDelay());
  }

}
