/*
 * Merges the locally held chat list with a freshly fetched server list. Each local entry, kept in
 * its order, is swapped for the first server entry with the same id or, while its own id is 0, the
 * same content.
 */
package com.dordeno.moblie.component.feedback.detail

import android.text.TextUtils

/**
 * 匹配本地消息列表和服务端消息列表，筛出所有没变过的服务端消息，对曾经发送过却请求超时的本地消息，使用服务端消息替换掉
 */
object FeedbackListMerger {
    fun mergeLists(oldList: List<ChatItem>, newList: List<ChatItem>): List<ChatItem> {
        val result = mutableListOf<ChatItem>()
        val tempNewList = mutableListOf<ChatItem>().apply { addAll(newList) }
        oldList.forEach { chatItem ->
            var matchItem: ChatItem = chatItem
            run eachNew@ {
                tempNewList.forEachIndexed { index, it ->
                    if (chatItem.id == it.id) {
                        tempNewList.removeAt(index)
                        matchItem = it
                        return@eachNew
                    }
                    if (chatItem.id == 0L && TextUtils.equals(chatItem.content, it.content)) {
                        tempNewList.removeAt(index)
                        matchItem = it
                        return@eachNew
                    }
                }
            }
            result.add(matchItem)
        }
        if (tempNewList.isNotEmpty()) {
            // Leftover server entries go in front, e.g. old [a,b] and new [x,a] gives [x, server
            // a, b].
            result.addAll(0, tempNewList)
        }
        return result
    }
}
