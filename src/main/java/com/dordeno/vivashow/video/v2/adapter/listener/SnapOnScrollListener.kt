/*
 * Tracks which item a SnapHelper has snapped to in a RecyclerView and reports changes. Each
 * scroll-state change (drag, settle, idle) asks SnapPositionUtils for the current snap position
 * and notifies the listener only when it differs from the last stored one. Position updates happen
 * only on state changes, never on individual scroll frames.
 */
package com.dordeno.vivashow.video.v2.adapter.listener

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import snap.OnSnapPositionChangeListener
import snap.SnapPositionUtils

/**
 * 使用 [SnapHelper] 的 snap方式在 滑动停止之后监听当前item是哪个的 监听器
 */
class SnapOnScrollListener(private val snapHelper: SnapHelper,
                           private var onSnapPositionChangeListener: OnSnapPositionChangeListener? = null)
    : RecyclerView.OnScrollListener() {

    /**
     * Starts at NO_POSITION (-1), so the first real position is reported as a change from -1, for
     * example (-1, 0).
     */
    private var snapPosition: Int = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Runs for every state, so the listener may fire while settling as well as on idle.
        updateSnapPosition(recyclerView)
    }

    fun updateSnapPosition(recyclerView: RecyclerView) {
        // 获取当前 SnapPosition
        val newSnapPosition = SnapPositionUtils.getSnapPosition(snapHelper, recyclerView)
        // 和之前的不同 => 回调 OnSnapPositionChangeListener#onSnapPositionChange()
        if (snapPosition != newSnapPosition) {
            // The listener receives the old value first and the new one second; the field is
            // updated afterwards, so the listener sees the change before it is stored.
            onSnapPositionChangeListener?.onSnapPositionChange(snapPosition, newSnapPosition)
            snapPosition = newSnapPosition
        }
    }

    fun getOnSnapPositionChangeListener(): OnSnapPositionChangeListener? {
        return onSnapPositionChangeListener
    }

    fun setOnSnapPositionChangeListener(onSnapPositionChangeListener: OnSnapPositionChangeListener?) {
        this.onSnapPositionChangeListener = onSnapPositionChangeListener
    }
}
