package com.dordeno.moblie.component.feedback.detail

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anim.bezier.FeedbackUploader
import com.dordeno.moblie.component.feedback.FeedbackCoreSingleton
import com.dordeno.moblie.component.feedback.R

/**
 * The feedback chat: IssueDetailPresenter loads the device's messages from the server and
 * ChatMsgPollingMgr reloads them while the page is resumed. FeedbackDetailListAdapter lists them
 * oldest at the top; a failed message's retry button hands it back to the presenter. Send posts the
 * input to the open issue, or opens a new issue with it (its text leaves in the service settings'
 * address); a picked picture goes up through FeedbackUploader.
 */
class FeedbackDetailAct : AppCompatActivity(), IssueDetailView {

    companion object {
        /** The feedback type of the issues this page opens. */
        const val FEEDBACK_TYPE_ID = 1
    }

    private val shown = mutableListOf<FeedbackMessage>()
    private val adapter = FeedbackDetailListAdapter(shown)
    private lateinit var uploader: FeedbackUploader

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
        uploader = FeedbackUploader(presenter)
        val input = findViewById<EditText>(R.id.fbk_chat_input)
        findViewById<View>(R.id.fbk_chat_send).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            if (presenter.latestItem?.isCompleted == false) {
                presenter.sendChatMessage(text)
            } else {
                FeedbackCoreSingleton.instance.getServiceInfo().address = text
                presenter.createIssue(text, 1, FEEDBACK_TYPE_ID)
            }
            input.text = null
        }
        findViewById<View>(R.id.fbk_chat_image).setOnClickListener {
            startActivityForResult(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                FeedbackUploader.PICK_REQUEST_CODE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!uploader.handleImagePickResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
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
