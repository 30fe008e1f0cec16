/*
 * Holds preference key names for the enhancer, remove and game features, along with the on (1) and
 * off (2) state codes.
 */
package com.brareza.library.magic

/**
 * 魔法笔偏好键常量。
 */
object MagicPreferenceKeys {
    const val USE_ENHANCER_KEY = "sp_key_use_magic_enhancer"
    const val USE_REMOVE_KEY = "sp_key_use_magic_remove"
    const val USE_GAME_KEY = "sp_key_use_magic_game"
    const val STATE_ON = 1
    const val STATE_OFF = 2
}
