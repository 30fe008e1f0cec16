/*
 * Drives a feedback chat screen: it loads history pages from FeedbackRepository, turns them into
 * ChatItem rows, and sends new issues, messages and media entries, reporting every change through
 * IssueDetailView. Network calls run on the io scheduler, and their results come back on the
 * Android main thread. Two pieces of state are shared: items, the shown list with the newest entry
 * at index 0, and latestItem, the newest entry of the open issue. Sending needs latestItem, which
 * is set by loading page 1 of an unfinished issue or by createIssue, and is dropped by clear or by
 * a finished issue.
 */
package com.dordeno.moblie.component.feedback.detail

import android.os.Build
import android.text.TextUtils

import feedback.api.FeedbackRepository
import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.moblie.component.feedback.FeedbackCoreSingleton
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult
import com.dordeno.moblie.component.feedbackapi.model.NewIssueRequest
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult

import io.reactivex.disposables.Disposable

import io.reactivex.SingleObserver

import org.json.JSONObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.feedback.util.DateFormatter

class IssueDetailPresenter(var dataCallback: IssueDetailView) {
    /**
     * Sent as text in each history request.
     */
    private val pageSize = "20"
    /**
     * The last page that loaded successfully; loadNextPage asks for the one after it.
     */
    private var pageNo = 1
    /**
     * Null until the first page loads; entries added before that reach only the view, not this
     * list.
     */
    private var items: MutableList<ChatItem>? = null
    /**
     * Anchor for new sends: its issueId, timestamp and completed flag decide where a message goes
     * and whether it goes at all.
     */
    var latestItem: ChatItem? = null
        private set

    /**
     * Constructing the presenter starts the first page load right away; its result reaches
     * dataCallback later, on the main thread.
     */
    init {
        loadPage(1, true)
    }

    /**
     * Only index 0 can carry the retract flag, and only when it is type 0, is not an issue
     * boundary, and the issue is not finished; all other rows are cleared.
     */
    private fun updateRetractFlags(result: MutableList<ChatItem>, isFinishIssue: Boolean) {
        result.forEachIndexed { index, item ->
            item.showRetract = index == 0 && item.itemType == 0 && !isFinishIssue && !item.isIssueBoundary
        }
    }

    /**
     * Appends a type-4 entry whose content is JSON with imageUrl and fileUrl, under the same issue
     * as latestItem; it returns null and does nothing when there is no latestItem.
     */
    fun replaceWithMediaItem(coverUrl: String, fileUrl: String) : ChatItem? {
        latestItem?.let {
            val chatItem: ChatItem = ChatItem(0)
            val content = JSONObject().apply {
                put("imageUrl", coverUrl)
                put("fileUrl", fileUrl)
            }.toString()
            chatItem.content = content
            chatItem.coverUrl = coverUrl
            chatItem.videoUrl = fileUrl
            chatItem.chatLogType = 4
            chatItem.timestamp = System.currentTimeMillis()
            chatItem.isIssueBoundary = false
            chatItem.issueId = it.issueId
            // A date header appears only when the new entry is not in the same minute as the
            // previous newest one.
            chatItem.showDate = !DateFormatter.isSameMinute(it.timestamp, chatItem.timestamp)
            chatItem.isNewQuestion = false
            chatItem.showRetract = true
            // The retract flag moves to the new entry: it is cleared on the old head, which is
            // redrawn at position 0 before the new one is added.
            it.showRetract = false
            items?.firstOrNull()?.showRetract = false
            dataCallback.replaceItem(0, it)
            latestItem = chatItem
            dataCallback.addItem(chatItem)
            items?.add(0, chatItem)
            return chatItem
        }
        return null
    }
    /**
     * The local entry is shown at once as an issue boundary and becomes latestItem before the
     * server answers. Its issueId is only filled in on success below; on a failure the view is
     * told, and a latestItem still without an issueId is dropped so the next send asks again.
     */
    fun createIssue(question: String, questionType: Int, feedbackTypeId: Int) {
        val chatItem = ChatItem(0).apply {
            this.content = question
            timestamp = System.currentTimeMillis()
            isIssueBoundary = true
            showRetract = false
            isNewQuestion = questionType == 1
            showDate = true
        }
        latestItem = chatItem

        dataCallback.addItem(chatItem)
        items?.add(0, chatItem)

        // Request fields are filled from the service info in the pairs shown; null strings become
        // empty and a null timestamp becomes 0.
        val settings = FeedbackCoreSingleton.instance.getServiceInfo()
        NewIssueRequest(
            settings.token ?: "",
            if (settings.vip) 1 else 0,
            feedbackTypeId
        ).apply {
            this.sysVer = Build.VERSION.RELEASE
            this.deviceType = (Build.BRAND ?: "Unknow") + ' ' + Build.MODEL
            this.channel = settings.nickname ?: ""
            this.appVersion = settings.avatarUrl ?: ""
            this.auid = settings.timestamp ?: 0
            this.appKey = settings.limit.toString()
            this.countryCode = settings.country
            this.lang = settings.language
        }.also { param ->
            FeedbackRepository.createIssue(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<NewIssueResult> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(result: NewIssueResult) {
                        if (result.success) {
                            // Only fills an issueId that is still unset, so an entry already tied
                            // to an issue keeps its id.
                            latestItem?.takeIf { it.issueId <= 0L }?.issueId = result.data.issueId
                            // A stored address is sent as the first chat message only when
                            // feedbackTypeId is in settings.ids. It is then cleared so it goes out
                            // once, and by that point latestItem carries the new issueId.
                            val isCurrent = settings.ids?.contains(feedbackTypeId)
                            settings.address.takeIf { it.isNullOrEmpty().not() }?.let { address ->
                                if (isCurrent == true) {
                                    sendChatMessage(address)
                                    settings.address = null
                                }
                            }
                        } else {
                            latestItem = latestItem?.takeIf { it.issueId > 0L }
                            dataCallback.showError(result.message)
                        }
                    }
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        latestItem = latestItem?.takeIf { it.issueId > 0L }
                        dataCallback.showError(e.message)
                    }
                })
        }
    }

    /**
     * Appends an image (type 1, content is the local cover path) when videoUrl is empty, or a
     * video (type 2, JSON content with imageUrl and videoUrl) otherwise; it returns null without
     * latestItem.
     */
    fun replaceWithVideoItem(coverUrl: String, videoUrl: String?) : ChatItem? {
        latestItem?.let {
            val chatItem: ChatItem = ChatItem(0)
            if (TextUtils.isEmpty(videoUrl)) {
                chatItem.run {
                    this.content = coverUrl
                    this.localCoverUrl = coverUrl
                    this.chatLogType = 1
                }
            } else {
                val content = JSONObject().apply {
                    put("imageUrl", coverUrl)
                    put("videoUrl", videoUrl)
                }.toString()
                chatItem.content = content
                chatItem.coverUrl = coverUrl
                // The non-empty check above means videoUrl is not null here.
                chatItem.videoUrl = videoUrl!!
                chatItem.chatLogType = 2
            }
            chatItem.timestamp = System.currentTimeMillis()
            chatItem.isIssueBoundary = false
            chatItem.issueId = it.issueId
            chatItem.showDate = !DateFormatter.isSameMinute(it.timestamp, chatItem.timestamp)
            chatItem.isNewQuestion = false
            chatItem.showRetract = true
            it.showRetract = false
            items?.firstOrNull()?.showRetract = false
            dataCallback.replaceItem(0, it)
            latestItem = chatItem
            dataCallback.addItem(chatItem)
            items?.add(0, chatItem)
            return chatItem
        }
        return null
    }

    /**
     * Does nothing when no issue is open or the latest entry is completed; otherwise the text is
     * shown at once and posted in the background.
     */
    fun sendChatMessage(question: String) {
        val lastItem = latestItem ?: return
        if (lastItem.isCompleted) return
        val chatItem = ChatItem(0).apply {
            this.content = question
            timestamp = System.currentTimeMillis()
            showDate = !DateFormatter.isSameMinute(lastItem.timestamp, timestamp)
            showRetract = true
            issueId = lastItem.issueId
            itemType = 0
        }

        lastItem.showRetract = false
        items?.firstOrNull()?.showRetract = false
        // Redraws the current head, falling back to lastItem when items is null or empty.
        dataCallback.replaceItem(0, items?.firstOrNull() ?: lastItem)
        dataCallback.addItem(chatItem)
        items?.add(0, chatItem)

        JSONObject().apply {
            put("issueReportId", lastItem.issueId)
            put("content", question)
            put("chatLogType", 0)
        }.let { param ->
            FeedbackRepository.feedback(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<BaseResponse> {
                    override fun onSubscribe(d: Disposable) {}
                    // On success the entry stays as shown with id 0 until a page-1 reload, where
                    // FeedbackListMerger swaps it for the server copy by matching content.
                    override fun onSuccess(result: BaseResponse) {}
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // The entry stays in the list flagged as failed; resendItem can post it
                        // again.
                        chatItem.isFailed = true
                        dataCallback.refresh()
                    }
                })
        }
    }

    /**
     * After this, every send and media append returns early until page 1 or createIssue sets
     * latestItem again.
     */
    fun clear() {
        refreshView()
        latestItem = null
    }

    /**
     * Logs errors and ignores results, for calls whose outcome the screen does not use.
     */
    private class SilentObserver : SingleObserver<BaseResponse> {
        override fun onSubscribe(d: Disposable) {}
        override fun onSuccess(result: BaseResponse) {}
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Posts isNew 2 for the issue; nothing is observed on the main thread because the result is
     * ignored.
     */
    private fun markIssueReadRemote(issueId: Long) {
        FeedbackRepository.updateIssue(
            JSONObject().apply {
                put("isNew", 2)
                put("issueId", issueId)
            }
        ).subscribeOn(Schedulers.io()).subscribe(SilentObserver())
    }

    /**
     * States 3 and 4 count as finished.
     */
    private fun isFinishState(issueState: Int): Boolean = issueState == 4 || issueState == 3

    fun refreshView() {
        dataCallback.refresh()
    }

    /**
     * Expects the log newest first, so index 0 is the newest entry of the current issue.
     */
    private fun convertHistory(
        list: List<HistoryLogResult.HistoryLogInfo>,
        issueState: Int,
        completeReason: Int
    ): List<ChatItem> {
        val result = mutableListOf<ChatItem>()
        var tichetId = 0L
        var finished = isFinishState(issueState)
        list.forEachIndexed { index, chatLog ->
            val chatLogNext = if (index == list.lastIndex) null else list[index+1]
            // Server type 1 becomes a type-1 row; every other type becomes 0.
            val chatItem = ChatItem(if (chatLog.type == 1) 1 else 0).apply {
                id = chatLog.id
                content = chatLog.content
            }
            // Media URLs come from content: type 1 uses it as the image URL, while types 2 and 4
            // parse it as JSON; bad JSON is logged and leaves the URLs unset.
            when (chatLog.chatLogType) {
                1 -> chatItem.coverUrl = chatLog.content
                2 -> try {
                    JSONObject(chatLog.content).let {
                        chatItem.videoUrl = it.optString("videoUrl", "")
                        chatItem.coverUrl = it.optString("imageUrl", "")
                    }
                } catch (e: Exception) { e.printStackTrace() }
                4 -> try {
                    JSONObject(chatLog.content).let {
                        chatItem.coverUrl = it.optString("imageUrl", "")
                    }
                } catch (e: Exception) { e.printStackTrace() }
            }
            chatItem.timestamp = chatLog.gmtCreate
            chatItem.issueId = chatLog.issueReportId
            chatItem.chatLogType = chatLog.chatLogType
            // first entry of each issue: the newest one follows the issue state, older ones are completed
            if (tichetId != chatLog.issueReportId) {
                // E.g. logs [A, B of issue 7, C of issue 5] with an unfinished state: A gets
                // isCompleted false, C gets true, and B is left untouched.
                chatItem.isCompleted = index > 0 || finished
                finished = index > 0
                tichetId = chatLog.issueReportId
            }
            // completeReason belongs only to the newest entry, and only when that entry is
            // completed.
            if (index == 0 && chatItem.isCompleted) {
                chatItem.completeReason = completeReason
            }
            // The entry whose next, older neighbour belongs to another issue marks the boundary;
            // in the example above that is B.
            if (chatLogNext != null && chatLogNext.issueReportId != chatLog.issueReportId) {
                chatItem.isIssueBoundary = true
            }
            // The oldest entry always shows its date; the others show it only when their older
            // neighbour falls in another minute.
            chatItem.showDate = chatLogNext == null || !DateFormatter.isSameMinute(
                chatLog.gmtCreate,
                chatLogNext.gmtCreate
            )
            result.add(chatItem)
        }
        return result
    }

    /**
     * The map step runs on the main thread, after observeOn, so it touches items and latestItem
     * directly; any exception thrown there ends in onError.
     */
    fun loadPage(page: Int, isInitRequest: Boolean) {
        JSONObject().apply {
            put("pageSize", pageSize)
            put("pageNo", page.toString())
        }.let { param ->
            FeedbackRepository.getHistoryLog(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { result ->
                    if (result.success.not()) throw Exception("requestError")
                    val history = convertHistory(result.data.chatLogList, result.data.issueState, result.data.completeReason)
                    // An empty later page means the end: the view gets showNoMore, and the thrown
                    // exception leaves items and pageNo unchanged.
                    if (page > 1 && history.isEmpty()) {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            dataCallback.showNoMore()
                        }
                        throw Exception("no more data")
                    }
                    // Only page 1 updates latestItem; an empty page 1 leaves it as it was.
                    result.takeIf { page == 1 }?.apply {
                        when {
                            history.isNotEmpty() -> {
                                if (isFinishState(data.issueState).not()) {
                                    latestItem = history[0]
                                    // Counts the type-0 entries at the head that belong to the
                                    // same issue; with one such entry and data.type 1, the issue
                                    // still counts as a new question.
                                    val chatCount = history.takeWhile {
                                        it.issueId == latestItem!!.issueId
                                    }.count {
                                        it.itemType == 0
                                    }
                                    latestItem!!.isNewQuestion = chatCount <= 1 && data.type == 1
                                } else {
                                    latestItem = null
                                }
                                // If the newest entry is type 1, the issue is reported through
                                // markIssueReadRemote.
                                history.takeIf { it[0].itemType == 1 }?.let { markIssueReadRemote(it[0].issueId) }
                            }
                        }
                    }
                    val combinedList = mutableListOf<ChatItem>().apply {
                        // Page 1 merges server rows into what is held, keeping unsent local
                        // entries; later pages append older history after the held rows.
                        if (page == 1) {
                            addAll(FeedbackListMerger.mergeLists(items ?: mutableListOf(), history))
                        } else {
                            items?.let { addAll(it) }
                            addAll(history)
                        }
                        // Retract flags are recomputed over the whole combined list.
                        updateRetractFlags(this, isFinishState(result.data.issueState))
                    }
                    items = combinedList
                    combinedList
                }
                .subscribe(object : SingleObserver<List<ChatItem>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(items: List<ChatItem>) {
                        // pageNo moves only once the page has loaded.
                        pageNo = page
                        dataCallback.showPage(items, isInitRequest)
                    }
                    // Errors on later pages, including the end-of-list one, are not shown to the
                    // user.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        if (isInitRequest) {
                            dataCallback.showError(e.message)
                        }
                    }
                })
        }
    }

    /**
     * If page 3 fails, pageNo stays 2 and the next call asks for page 3 again.
     */
    fun loadNextPage() {
        loadPage(pageNo + 1, false)
    }

    /**
     * Media entries (types 1, 2 and 4) are handed back to the view through retryItem. Text is
     * posted again with its own issueId, content and type, and isFailed follows the outcome.
     */
    fun resendItem(item: ChatItem) {
        if (item.chatLogType == 2 || item.chatLogType == 1 || item.chatLogType == 4) {
            dataCallback.retryItem(item)
            return
        }
        JSONObject().apply {
            put("issueReportId", item.issueId)
            put("content", item.content)
            put("chatLogType", item.chatLogType)
        }.let { param ->
            FeedbackRepository.feedback(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<BaseResponse> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(result: BaseResponse) {
                        item.isFailed = false
                        dataCallback.refresh()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        item.isFailed = true
                        dataCallback.refresh()
                    }
                })
        }
    }
}
