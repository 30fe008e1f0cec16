/*
 * Holds mutable account, profile, locale and display settings with defaults: profile fields start
 * null, language and country default to zh_CN and CN, limit to 100000.
 */
package app.settings

open class AppSettings {
    var token: String? = null
    var nickname: String? = null
    var avatarUrl: String? = null
    var vip: Boolean = false
    var timestamp: Long? = null
    var ready: Boolean = false
    var email: String? = null
    var phone: String? = null
    var address: String? = null
    var ids: List<Int>? = null
    var language: String = "zh_CN"
    var country: String = "CN"
    var limit: Int = 100000
    var prefix: String = ""
    var visible: Boolean = true
    var enabled: Boolean = true
}
