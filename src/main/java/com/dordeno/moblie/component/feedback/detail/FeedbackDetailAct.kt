package com.dordeno.moblie.component.feedback.detail

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.moblie.component.feedback.R
import feedback.api.FeedbackRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/** The feedback chat: the device's messages from the server, oldest at the top. */
class FeedbackDetailAct : AppCompatActivity() {

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qv_fbk_act_detail)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.fbk_chat_list).adapter = adapter
        disposable = FeedbackRepository.getHistoryLog(JSONObject().put("pageNo", 1).put("pageSize", 20))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.success) {
                    adapter.addAll(result.data.chatLogList.reversed().map { it.content })
                }
            }, { it.printStackTrace() })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
