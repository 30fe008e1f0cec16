/*
 * Runs the home screen's startup dialogs as a chain of levels 1 to 4, held in jobs. doJob checks
 * one level's DialogJob; if the job shows, the chain waits for the job's callback, and otherwise
 * it moves straight on to the next level. currentLevel records where the chain stands.
 * applyJobResult stores a code and bundle on a job and resumes the chain only when that job is the
 * current level. getRewardDialog feeds levels 3 and 4 from the update check and the popup request,
 * whose answers can arrive before or after the chain reaches those levels.
 */
package com.dordeno.vivashow.home.page.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appcontext.AppContextHolder
import com.dordeno.mobile.platform.support.api.model.AppDialogResponse
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.home.bean.MastAppDialogResponse
import com.dordeno.vivashow.home.page.dialogjob.CommunityDialogJob
import com.dordeno.vivashow.home.page.dialogjob.DialogJob
import com.dordeno.vivashow.home.page.dialogjob.InterestDialogJob
import com.dordeno.vivashow.home.page.dialogjob.RecommendDialogJob
import com.dordeno.vivashow.home.page.dialogjob.UpdateDialogJob
import com.dordeno.vivashow.kotlinext.log
import com.dordeno.vivashow.utils.ServiceHelper
import com.dordeno.vivashow.utils.SimCardUtil
import com.selterel.garvotia.module.service.update.UpdateVersionResponse
import events.ReferrerRestartEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import app.util.PreferenceUtils
import support.SupportApiProxy
import updatecheck.UpdateCheckHooks

class HomeDialogViewModel : ViewModel() {

    /**
     * Codes are stored on a job through updateLevel; only CODE_FINISHED is read here, and it stops
     * judgeJob from running that level again.
     */
    companion object {
        const val CODE_FINISHED = 100//任务完成
        const val CODE_PENDING = 101//等待执行
        const val CODE_SKIPPED = 102//任务中止
        const val CODE_SHOWN = 103// 指定弹窗出现，等待完成
    }

    /**
     * Keys must stay contiguous from 1, because doJob steps by index + 1 and stops once a level
     * passes jobs.size.
     */
    val jobs = linkedMapOf<Int, DialogJob>(
        1 to CommunityDialogJob(),//社区选择对话框
        2 to InterestDialogJob(),// 未完成兴趣选择对话框
        3 to UpdateDialogJob(), //更新对话框
        4 to RecommendDialogJob()//推荐弹窗
    )

    /**
     * start job if need
     * @param level 当前检测的任务等级
     */
    private suspend fun doJob(context: Context, activity: FragmentActivity, level: Int) {
        // With four jobs, finishing level 4 moves the chain to 5; that call returns here and the
        // chain stays at 5.
        if(level > jobs.size) return

        val index = level
        val singleJob = jobs[index]

        // Every branch sends index + 1, so the chain advances whether or not the job shows. When
        // it shows, the advance waits for the job's completion callback.
        channelFlow<Int> {
            "handle $index".log("Dialog")
            if (singleJob != null) {
                if (singleJob.shouldShow(context)) {
                    "launch $index".log("Dialog")
                    // A finishing or destroyed activity cannot host the dialog, so that level is
                    // passed over rather than left blocking the chain.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        singleJob.show(context, activity) {// 返回这层activity的结果后,再去找下一层
                            trySend(index + 1)
                        }
                    } else {
                        trySend(index + 1)
                    }
                } else {
                    trySend(index + 1)
                }
            } else {
                trySend(index + 1)
            }
            // Keeps the producer open so the show callback can still send after this block
            // returns; the flow ends once that one next level is taken.
            awaitClose { }
        }.take(1).collect { next ->
            currentLevel = next
            // currentLevel is set first so that the equality check in judgeJob accepts the new
            // level.
            judgeJob(context, activity, next)
        }
    }

    var jobActive = false


    var currentLevel = 1
        private set

    /**
     * apply job result
     * @param level  任务等级
     * @param code   返回码,不进行验证
     * @param bundle 这里需要携带的数据
     */
    fun applyJobResult(
        context: Context,
        activity: FragmentActivity,
        level: Int,
        code: Int,
        bundle: Bundle = Bundle()
    ) {
        if (level > jobs.size) {
            return
        }
        jobs[level]?.apply {
            updateLevel(code)
            setArguments(bundle)
        }
        judgeJob(context, activity, level)
    }

    private fun judgeJob(context: Context, activity: FragmentActivity, check: Int) {
        val job = jobs[check]
        // This is false for a stale level or a finished job. Past the last level, job is null and
        // the check passes, but doJob then returns at once.
        if (currentLevel == check && job?.getUpdateLevel() != CODE_FINISHED) {
            viewModelScope.launch {
                doJob(context, activity, check)
            }
        }
    }


    /**
     * Resumes the chain at the level where it last stopped.
     */
    fun judgeCurrentJob(context: Context, activity: FragmentActivity) {
        judgeJob(context, activity, currentLevel)
    }

    /**
     * Feeds the two server-driven jobs: the update check result becomes level 3's bundle and the
     * popup list level 4's, each marked pending; a null result leaves the job finished, so the
     * queue passes over it.
     */
    fun getRewardDialog(context: Context, activity: FragmentActivity) {
        // The two requests run in separate coroutines, so levels 3 and 4 may be filled in either
        // order.
        viewModelScope.launch {
            updateFlow.collect { info ->
                if (info != null) {
                    applyJobResult(context, activity, 3, CODE_PENDING,
                        Bundle().apply { putSerializable(UpdateDialogJob.KEY_UPDATE_INFO, info) })
                } else {
                    applyJobResult(context, activity, 3, CODE_SKIPPED)
                }
            }
        }
        viewModelScope.launch {
            recommendFlow.collect { response ->
                if (response != null) {
                    applyJobResult(context, activity, 4, CODE_PENDING,
                        Bundle().apply {
                            putSerializable(RecommendDialogJob.recommendInfoKey, MastAppDialogResponse(response))
                        })
                }
            }
        }
    }


    /**
     * This is a cold flow, so each collection resets the update service and runs a fresh check.
     */
    val updateFlow = channelFlow<UpdateVersionResponse?> {
        ServiceHelper.getUpdateService().reset()
        ServiceHelper.getUpdateService().checkUpdate {// 检查更新
            UpdateCheckHooks.onChecked()
            trySend(it)
            // Closing after the single send lets awaitClose return, so the collector gets exactly
            // one answer from the callback.
            close()
            AppContextHolder.getContext()
            // The referrer restart event is posted only while this stored flag is true.
            if (PreferenceUtils.getBoolean("pre_referrer_invited_restart", false)) {
                AppEventBus.getInstance().post(ReferrerRestartEvent.create(false))
            }
        }

        // The update check answers through a callback, so the flow stays open until it answers;
        // any failure reaches collectors as a single null.
        awaitClose { }
    }.catch {
        // A failure arrives as null, which getRewardDialog turns into CODE_SKIPPED for level 3.
        emit(null)
    }

    val recommendFlow = flow<AppDialogResponse?> {
        SimCardUtil.isAllowed(AppContextHolder.getContext())
        // 未选择社区时先发出空结果，随后仍请求推荐弹窗
        if (TextUtils.isEmpty(PreferenceUtils.getString("system_select_community_en", ""))) {
            // getRewardDialog ignores this null, so only the later request result can affect level
            // 4.
            emit(null)
        }
        val country = SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())
        val language = ServiceHelper.getLanguage()
        // blockingFirst holds the thread until the request answers, which is why the flow runs on
        // Dispatchers.IO.
        val result = SupportApiProxy.requestAppDialog(country, language)
            .blockingFirst()
        emit(result)
    }.flowOn(Dispatchers.IO).catch {
        emit(null)
    }
}
