package observable;

/** What a Source hands back when it observes a request. */
public interface Observable {
}
