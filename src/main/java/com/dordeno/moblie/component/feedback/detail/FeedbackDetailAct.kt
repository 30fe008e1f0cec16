package com.dordeno.moblie.component.feedback.detail

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.moblie.component.feedback.R

/**
 * The feedback chat: IssueDetailPresenter loads the device's messages from the server and
 * ChatMsgPollingMgr reloads them while the page is resumed. FeedbackDetailListAdapter lists them
 * oldest at the top; a failed message's retry button hands it back to the presenter.
 */
class FeedbackDetailAct : AppCompatActivity(), IssueDetailView {

    private val shown = mutableListOf<FeedbackMessage>()
    private val adapter = FeedbackDetailListAdapter(shown)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qv_fbk_act_detail)
        findViewById<RecyclerView>(R.id.fbk_chat_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        val presenter = IssueDetailPresenter(this)
        adapter.setOnRetryListener(object : FeedbackDetailListAdapter.OnRetryListener {
            override fun onRetry(item: FeedbackMessage) = presenter.resendItem(item.chat)
        })
        lifecycle.addObserver(ChatMsgPollingMgr(presenter))
    }

    override fun showPage(items: List<ChatItem>, isInitRequest: Boolean) {
        shown.clear()
        items.asReversed().mapTo(shown) { FeedbackMessage(it) }
        refresh()
    }

    override fun addItem(item: ChatItem) {
        shown.add(FeedbackMessage(item))
        refresh()
    }

    /** position counts from the newest entry, as the presenter's list does. */
    override fun replaceItem(position: Int, item: ChatItem) {
        if (position in shown.indices) shown[shown.lastIndex - position] = FeedbackMessage(item)
        refresh()
    }

    override fun refresh() = adapter.notifyDataSetChanged()

    override fun showNoMore() {}

    override fun showError(message: String?) {
        Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
    }

    override fun retryItem(item: ChatItem) {}
}
