package com.dordeno.mobile.component.common

/**
 * The point an AI composite centres on, as percentages of the image (ix across, iy down).
 */
class AIPoint {
    var ix: Int = 0
    var iy: Int = 0
}
