package entry.list;

/** The native-ad card settings of the entry grid: the card layout that matches the list's. */
public final class NativeAdSettings extends m4.h_2 {
}
