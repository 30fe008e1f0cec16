package logging

/** Log settings; isDebug is Logger's debug switch. */
object LogConfig {

    @JvmStatic
    var isDebug: Boolean
        get() = Logger.debugEnabled
        set(value) {
            Logger.debugEnabled = value
        }
}
