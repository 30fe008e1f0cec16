package app.anim.bezier

import android.graphics.PointF
import android.view.animation.Interpolator

// 三次贝塞尔曲线插值器, 采样精度 4096
class BezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : Interpolator {
    // 采样步长
    val sampleStep = 1.0f / 4096

    // 起点的控制坐标
    val controlPoint1 = PointF()

    // 终点的控制坐标
    val controlPoint2 = PointF()
    var lastIndex = 0

    init {
        // 控制点1数据
        controlPoint1.x = x1
        controlPoint1.y = y1
        // 控制点2数据
        controlPoint2.x = x2
        controlPoint2.y = y2
    }

    /**
     * 计算三次方贝塞尔曲线的值, p1 p2为两个控制点对应的坐标分量
     * B(t) = p1*3t(1-t)^2 + p2*3t^2(1-t) + t^3
     */
    fun bezierValue(t: Double, p1: Double, p2: Double): Double {
        // At t = 0.5 this is 0.375*p1 + 0.375*p2 + 0.125; with p1 = 0 and p2 = 1 it gives 0.5.
        return 3 * t * (1 - t) * (1 - t) * p1 +
                3 * t * t * (1 - t) * p2 +
                t * t * t
    }

    override fun getInterpolation(input: Float): Float {
        // 从上次的位置顺序搜索, 寻找满足 input==贝塞尔公式X坐标 的时间值(比例)
        if (input == 0.0f || bezierValue(
                (lastIndex * sampleStep).toDouble(),
                controlPoint1.x.toDouble(),
                controlPoint2.x.toDouble()
            ) > input
        ) lastIndex = 0
        // Search resumes at lastIndex, and restarts from 0 when input lies below the stored sample.
        var timeRate = input
        // Samples run up to t = 1; if none reaches input, t stays at that last sample.
        for (i in lastIndex..4096) {
            timeRate = i * sampleStep
            val bezierX = bezierValue(
                timeRate.toDouble(),
                controlPoint1.x.toDouble(),
                controlPoint2.x.toDouble()
            )
            if (bezierX >= input) {
                lastIndex = i
                break
            }
        }
        val y = bezierValue(
            timeRate.toDouble(),
            controlPoint1.y.toDouble(),
            controlPoint2.y.toDouble()
        )
        if (input == 1.0f) lastIndex = 0
        return y.toFloat()
    }
}
