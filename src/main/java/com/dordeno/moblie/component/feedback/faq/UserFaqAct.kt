package com.dordeno.moblie.component.feedback.faq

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

/** The FAQ page: the titles of the questions the server's FAQ configuration holds. */
class UserFaqAct : AppCompatActivity() {

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qv_fbk_act_faq)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.fbk_faq_list).adapter = adapter
        disposable = FeedbackRepository.getFaq(JSONObject())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val data = result.data
                if (result.success && data != null && data.isJsonArray) {
                    adapter.addAll(data.asJsonArray.map { it.asJsonObject.get("title")?.asString.orEmpty() })
                }
            }, { it.printStackTrace() })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
