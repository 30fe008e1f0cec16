package com.dordeno.vivashow.config

import androidx.annotation.Keep

/**
 * Game settings of the Create tab; read by AdSettings, no field is read yet.
 */
@Keep
class GameCenterConfig
