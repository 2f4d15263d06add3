package y9

import config.RemoteConfig

/** The short name of the remote config: d() the instance, f/e/c its string, long and boolean values. */
class e_2 private constructor() {
    fun f(key: String): String = RemoteConfig.getInstance().getString(key)

    fun e(key: String): Long = RemoteConfig.getInstance().getLong(key)

    fun c(key: String): Boolean = RemoteConfig.getInstance().getBoolean(key)

    companion object {
        private val instance = e_2()

        @JvmStatic
        fun d() = instance
    }
}
