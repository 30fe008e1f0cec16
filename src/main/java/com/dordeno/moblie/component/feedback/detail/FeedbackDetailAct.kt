package com.dordeno.moblie.component.feedback.detail

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.moblie.component.feedback.R

/**
 * The feedback chat: IssueDetailPresenter loads the device's messages from the server and
 * ChatMsgPollingMgr reloads them while the page is resumed. Shown oldest at the top.
 */
class FeedbackDetailAct : AppCompatActivity(), IssueDetailView {

    private val shown = mutableListOf<ChatItem>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qv_fbk_act_detail)
        adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.fbk_chat_list).adapter = adapter
        lifecycle.addObserver(ChatMsgPollingMgr(IssueDetailPresenter(this)))
    }

    private fun render() {
        adapter.clear()
        adapter.addAll(shown.map { it.content })
    }

    override fun showPage(items: List<ChatItem>, isInitRequest: Boolean) {
        shown.clear()
        shown.addAll(items.reversed())
        render()
    }

    override fun addItem(item: ChatItem) {
        shown.add(item)
        render()
    }

    /** position counts from the newest entry, as the presenter's list does. */
    override fun replaceItem(position: Int, item: ChatItem) {
        if (position in shown.indices) shown[shown.lastIndex - position] = item
        render()
    }

    override fun refresh() = render()

    override fun showNoMore() {}

    override fun showError(message: String?) {
        Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
    }

    override fun retryItem(item: ChatItem) {}
}
