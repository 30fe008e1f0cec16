/*
 * Requests the whole FAQ configuration once on an io thread and handles the answer on the main
 * thread, where the rows and adapter are touched. The entries are grouped by configId into
 * expandable root rows, each carrying its entries as sub rows, and the list is then redrawn. The
 * subscription is kept so onDestroy can cancel it.
 */
package com.dordeno.moblie.component.feedback.faq

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dordeno.moblie.component.feedback.R
import feedback.api.FeedbackRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * The FAQ page: one expandable row per category of the server's FAQ configuration (configId), its
 * questions as the sub rows.
 */
class UserFaqAct : AppCompatActivity() {

    /**
     * Null until onCreate subscribes.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qv_fbk_act_faq)
        val rows = mutableListOf<MultiItemEntity>()
        val adapter = UserFaqListAdapter(rows)
        findViewById<RecyclerView>(R.id.fbk_faq_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        disposable = FeedbackRepository.getFaq(JSONObject())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val data = result.data
                // An unsuccessful answer, missing data or data that is not an array leaves the
                // list empty; a failed request is only printed.
                if (result.success && data != null && data.isJsonArray) {
                    // groupBy keeps the order in which categories first appear, and entries
                    // without configId fall under the empty string. For example, entries A, B, A
                    // give root A with two sub rows, then root B with one.
                    data.asJsonArray.map { it.asJsonObject }
                        .groupBy { it.get("configId")?.asString.orEmpty() }
                        .forEach { (category, entries) -> rows.add(rootItem(category, entries)) }
                    adapter.notifyDataSetChanged()
                }
            }, { it.printStackTrace() })
    }

    private fun rootItem(category: String, entries: List<JsonObject>) = FaqRootItem().apply {
        this.category = category
        // The tutorial title only when the category equals FaqConstants.tutorialCategoryId; every
        // other category shows the common title.
        title = getString(
            if (category == FaqConstants.tutorialCategoryId) R.string.qv_fbk_faq_tutorial else R.string.qv_fbk_faq_common
        )
        entries.forEachIndexed { index, entry ->
            addSubItem(FaqSubItem().apply {
                // faqId is the 1-based position within its category, not an id from the server.
                faqId = index + 1
                this.category = category
                title = entry.get("title")?.asString.orEmpty()
                // A category with a single entry has both topGap and bottomGap set.
                topGap = index == 0
                bottomGap = index == entries.lastIndex
            })
        }
    }

    override fun onDestroy() {
        // Disposing before super stops a late answer from touching the rows of a destroyed page.
        disposable?.dispose()
        super.onDestroy()
    }
}
