/*
 * getContentIfNotHandled returns the payload on its first call and null afterwards; peekContent
 * and isHandled read it without consuming it.
 */
package com.dordeno.vivashow.eventbus

/**
 * <pre>
 *     desc  : 保证每个事件只能被消费一次的事件包装类
 * </pre>
 */
open class ConsumableEvent<out T>(private val content : T){
    private var handled : Boolean = false

    fun getContentIfNotHandled() : T? = if (handled) null else run {
        handled = true
        content
    }

    fun isHandled() = handled

    fun peekContent() : T = content
}
