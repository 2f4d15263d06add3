package app.metrics;

import java.util.Map;

/** Counts of dropped events, uploaded with the events and reset once sent. */
public interface MetricsStore {

  void recordDropped(long count, DropRecord.Reason reason, String key);

  /** The dropped counts to send, by key. */
  Map<String, Long> loadMetrics();

  void resetMetrics();
}
