package app.messaging;

/**
 * The client of a messaging registration: its reply Bundle is read by the continuation
 * {@link app.scheduling.EntryPagerListener} that the messaging service runs on the reply task.
 */
public final class RegistrationClient {
}
