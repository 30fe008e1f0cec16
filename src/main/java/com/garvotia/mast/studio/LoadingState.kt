/*
 * Lists the loading phases: preparing, idle, single load and continuous loading.
 */
package com.garvotia.mast.studio

enum class LoadingState {
    /**
     * 准备中
     */
    PREPARING,

    IDLE,

    /**
     * 加载中
     */
    LOADING,

    /**
     * 持续执行中
     */
    LOADING_ALWAYS
}
