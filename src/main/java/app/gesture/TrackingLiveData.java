package app.gesture;

import androidx.room.RoomDatabase;
import androidx.room.RoomTrackingLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room's RoomTrackingLiveData through its public getters. Room's Kotlin module marks the class
 * internal, so Kotlin code outside Room cannot name it; Java can.
 */
public final class TrackingLiveData {

  private final RoomTrackingLiveData<?> liveData;

  /** Throws ClassCastException when liveData is not a RoomTrackingLiveData. */
  public TrackingLiveData(Object liveData) {
    this.liveData = (RoomTrackingLiveData<?>) liveData;
  }

  public boolean hasActiveObservers() {
    return liveData.hasActiveObservers();
  }

  public AtomicBoolean getInvalid() {
    return liveData.getInvalid();
  }

  public boolean getInTransaction() {
    return liveData.getInTransaction();
  }

  public RoomDatabase getDatabase() {
    return liveData.getDatabase();
  }

  public Runnable getRefreshRunnable() {
    return liveData.getRefreshRunnable();
  }
}
