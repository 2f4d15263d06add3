package app.runtime;

import app.transport.WorkType;

/** An upload job: the events of one work type, whose retries follow that type's config. */
public abstract class JobContext {

  public abstract WorkType getWorkType();
}
