package com.dordeno.vivashow.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel
import com.garvotia.mast.studio.EditorLoadingSpeedQueueActivity
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 基于 LocalBroadcastManager 的本地通知管理，
 * 并通过状态计数控制缓存数据 (VVCSourceModel 列表) 的访问。
 */
object LBMNotifyMgr {

    const val ACTION_CLOSE_GALLERY_FROM_EDITOR_LOADING = "action_close_gallery_from_editor_loading"

    /**
     * How long EndingMode (-2) keeps granting access after the last release() before tryAcquire()
     * turns the state into ReleaseMode (-1).
     */
    private const val WAIT_TIMEOUT_MS = 600L

    // Integer 存储状态和计数
    // -3: 正在加载 (WaitMode)
    // -2: 结束缓冲 (EndingMode - WaitMode结束后的短暂阶段)
    // -1: 正在释放 (ReleaseMode - 临界区，请勿引用)
    //  0: 空闲 (IdleMode)
    // >0: 引用计数 (ConsumeMode - 实际可用的资源数)
    private val state = AtomicInteger(0)
    /**
     * uptimeMillis of the latest release() into or within EndingMode. 0 means unset, and
     * tryAcquire() treats that as still inside the window.
     */
    private val lastTimestamp = AtomicLong(0)

    // 缓存数据
    // 注意：必须保证跨线程可见性(@Volatile)，否则可能导致业务层读取数据时出现内存可见性问题
    @Volatile
    private var cachedModels: List<VVCSourceModel>? = null

    /**
     * Hears the end of the VVC make the editor loading page waits on; the page clears it when it
     * leaves.
     */
    var notifyListener: (() -> Unit)? = null

    /**
     * Starts a VVC make on the editor loading page: the sources wait (WaitMode), and when the
     * page's progress is ready the page hands its clips on to the VVC editor.
     */
    fun startVvcMake(page: EditorLoadingSpeedQueueActivity) {
        updateState(true)
        notifyListener = { page.onBackDialogClick() }
    }

    fun addCloseGalleryNotify(context: Context, lifecycle: Lifecycle, action: (intent: Intent) -> Unit) {
        addNotify(context, lifecycle, ACTION_CLOSE_GALLERY_FROM_EDITOR_LOADING, action)
    }

    /**
     * The receiver is registered on ON_CREATE and unregistered on ON_DESTROY, so it only gets
     * broadcasts between the two.
     */
    fun addNotify(context: Context, lifecycle: Lifecycle, action: String, receiveAction: (intent: Intent) -> Unit) {
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                receiveAction.invoke(intent)
            }
        }
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(broadcastReceiver, IntentFilter(action))
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(broadcastReceiver)
            }
        })
    }

    /**
     * 清空缓存（不改变状态计数）
     */
    fun resetState() {
        // 1. 清空缓存
        cachedModels = null
    }

    // 获取缓存数据
    fun getCachedModels(): List<VVCSourceModel> {
        // A null cache comes back as an empty list, never as null.
        return cachedModels ?: emptyList()
    }

    /**
     * 尝试获取访问控制权
     * @return true: 允许访问，允许调用 getCachedModels()
     * false: 禁止访问 (IdleMode、ReleaseMode，或 EndingMode 防抖期已过)
     */
    fun tryAcquire(): Boolean {
        // WaitMode (-3) and any positive count allow access. Only a lost CAS from -2 to -1 makes
        // the loop run again; every other branch returns.
        while (true) {
            val current = state.get()

            // 非 EndingMode (-2)：仅 ReleaseMode (-1) 与 IdleMode (0) 禁止访问
            if (current != -2) {
                return current != -1 && current != 0
            }

            // EndingMode (-2)：时间戳未设置或仍在防抖期内，允许访问
            val start = lastTimestamp.get()
            if (start <= 0) {
                return true
            }

            val now = SystemClock.uptimeMillis()
            // For example, released at 1000 ms: a check at 1599 ms is still allowed (599 < 600),
            // and at 1600 ms the state becomes -1.
            if (now - start < WAIT_TIMEOUT_MS) {
                return true
            }

            // 防抖期已过：转换为 ReleaseMode (-1)，CAS 冲突则重试
            if (state.compareAndSet(current, -1)) {
                return false
            }
        }
    }

    /**
     * 释放计数
     * 安全特性：自带并发安全自旋，确保不会越界
     */
    fun release() {
        while (true) {
            val current = state.get()
            when {
                // 已经是空闲或正在释放，直接忽略
                current == -1 || current == 0 -> {
                    return
                }

                // 已处于 EndingMode，仅刷新时间戳
                current == -2 -> {
                    // Every release during EndingMode restarts the 600 ms window.
                    lastTimestamp.set(SystemClock.uptimeMillis())
                    return
                }

                // 从 WaitMode(-3) 进入 EndingMode(-2)，记录时间戳开始防抖
                current == -3 -> {
                    val now = SystemClock.uptimeMillis()
                    // Only the thread that wins the CAS records the timestamp. A losing thread
                    // rereads the state.
                    if (state.compareAndSet(current, -2)) {
                        lastTimestamp.set(now)
                        return
                    }
                }

                // 从 ConsumeMode(1) 进入 EndingMode(-2)，记录时间戳开始防抖
                current == 1 -> {
                    val now = SystemClock.uptimeMillis()
                    if (state.compareAndSet(current, -2)) {
                        lastTimestamp.set(now)
                        return
                    }
                }

                // 普通计数减法
                current > 1 -> {
                    // For example, 3 becomes 2. The last reference (1) goes to EndingMode instead
                    // of 0.
                    if (state.compareAndSet(current, current - 1)) {
                        return
                    }
                }

                // 其他值不做处理
                else -> return
            }
        }
    }

    /**
     * 增加引用计数
     *
     * 状态转换逻辑：
     * - 如果当前是 ConsumeMode (>0): 直接累加
     * - 如果当前是 EndingMode (-2) 或 WaitMode (-3): 计数设为 1
     * - 如果当前是 IdleMode (0) 或 ReleaseMode (-1): 不做处理
     */
    fun retain() {
        while (true) {
            val current = state.get()

            // 空闲或正在释放时不做处理
            if (current == -1 || current == 0) return

            val nextValue = when {
                // A retain during WaitMode or EndingMode restarts the count at 1, which cancels
                // the pending release window.
                current == -3 || current == -2 -> 1  // 从等待/过渡期回到计数
                current > 0 -> current + 1           // 累加
                else -> return
            }
            // A failed CAS means another thread changed the state, so the next value is recomputed
            // from the new one.
            if (state.compareAndSet(current, nextValue)) {
                break
            }
        }
    }


    /**
     * 本地广播通知
     */
    fun sendCloseBroadcast(context: Context) {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(ACTION_CLOSE_GALLERY_FROM_EDITOR_LOADING))
    }

    /**
     * 更新状态与缓存
     */
    fun updateState(needWait: Boolean, modelList: List<VVCSourceModel>? = null) {
        // 1. 更新缓存状态
        state.set(if (needWait) -3 else 0)
        // This is the only way out of 0 or -1, since retain() and release() ignore both. The
        // timestamp is cleared so the next EndingMode starts unset.
        lastTimestamp.set(0)
        cachedModels = modelList
    }

}
