package youtube;

/** How the kind list's banner wrapper places a banner in its row: the wrapper's default. */
public class BannerAdWrappingStrategy extends n4.h_2 {
}
