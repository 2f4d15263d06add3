package youtube;

/** Native-ad card settings of the kind list: {@code a} is the card layout. */
public class NativeAdLayoutContext extends m4.h_2 {
}
