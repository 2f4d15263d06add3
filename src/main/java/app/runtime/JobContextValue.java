/*
 * A concrete job that holds only its work type. hashCode delegates to that type just as equals
 * does, so equal jobs share a hash bucket, and toString shows the type name.
 */
package app.runtime;

import app.transport.WorkType;

/** The {@link JobContext} value: jobs of equal work types are equal. */
public final class JobContextValue extends JobContext {

  private final WorkType workType;

  public JobContextValue(WorkType workType) {
    this.workType = workType;
  }

  @Override
  public WorkType getWorkType() {
    return workType;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JobContextValue && workType.equals(((JobContextValue) o).workType);
  }

  @Override
  public int hashCode() {
    return workType.hashCode();
  }

  @Override
  public String toString() {
    return "job " + workType.getName();
  }
}
