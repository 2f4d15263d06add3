package app.platform

/** The apps a share can go to directly, with their package names. */
enum class SharePlatform(val packageName: String) {
    WHATSAPP("com.whatsapp"),
    FACEBOOK("com.facebook.katana"),
    TELEGRAM("org.telegram.messenger"),
    TWITTER("com.twitter.android")
}
