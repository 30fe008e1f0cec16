package com.selterel.garvotia.module.service.multivideo

import java.io.Serializable

/**
 * Material (music, sticker, font, ...) used by a video, as returned by the material info query.
 */
class MaterialInfoBean : Serializable
