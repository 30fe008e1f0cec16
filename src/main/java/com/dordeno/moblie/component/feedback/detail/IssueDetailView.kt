/*
 * The presenter pushes its chat through these callbacks; replaceItem's position counts from the
 * newest entry.
 */
package com.dordeno.moblie.component.feedback.detail

/** What IssueDetailPresenter shows its chat on. */
interface IssueDetailView {
    fun showPage(items: List<ChatItem>, isInitRequest: Boolean)
    fun addItem(item: ChatItem)
    fun replaceItem(position: Int, item: ChatItem)
    fun refresh()
    fun showNoMore()
    fun showError(message: String?)
    fun retryItem(item: ChatItem)
}
