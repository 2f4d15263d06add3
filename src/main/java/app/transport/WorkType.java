package app.transport;

import com.google.auto.value.AutoValue;

/** A kind of scheduled work, told apart by its name; BackoffPolicy keeps a retry config per type. */
@AutoValue
public abstract class WorkType {
  public abstract String getName();

  public static WorkType create(String name) {
    return new AutoValue_WorkType(name);
  }
}
