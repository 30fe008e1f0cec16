/*
 * A feedback screen that collects a contact and a message, validates them, and posts them together
 * with device details to the feedback API. Two text watchers keep the submit button at full
 * opacity only while both fields have text, and sendSuggestions treats that opacity as its enable
 * flag. On submit, the contact is checked, the request is sent with an optional "[Log]" prefix on
 * the message, and a log upload starts at once if the checkbox is ticked, without waiting for the
 * request. A loading dialog covers the request, and the activity finishes shortly after a success.
 */
package com.dordeno.vivashow.home.page

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.WindowManager
import android.widget.Toast
import appcontext.AppContextHolder
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.databinding.FragmentHomeFeedbackBinding
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.lib.annotation.LeafType
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.common.service.logupload.ILogUploadService
import com.selterel.garvotia.retrofit.entity.EmptyEntity
import com.selterel.widget.loadingview.LoadingView
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.brareza.vivashow.library.commonutils.ToastUtils.ToastType
import config.AppConfig
import feedback.FeedbackApi
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject
import router.BranchName
import router.RouterAnno
import app.util.BuildFlags
import util.NetworkInfoUtils
import network.NetworkUtils
import app.util.PreferenceUtils

/**
 * @Desc:意见反馈
 */
@RouterAnno(
    scheme = "home/FragmentFeedback",
    leafType = LeafType.FRAGMENT,
    branch = BranchName(name = "com.dordeno.vivashow.home.RouterMapHome")
)
class FragmentFeedback :
    BaseFragment<FragmentHomeFeedbackBinding>(FragmentHomeFeedbackBinding::inflate) {

    override fun afterInject() {
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pans the window rather than resizing it when the soft keyboard opens.
        mActivity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }


    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Returns early without wiring any listener if the view has not been created yet.
        if (view == null)
            return
        binding.btnBack.setOnClickListener { callActivityBack() }
        // Shows an empty id when no device_id preference exists.
        binding.tvDeviceId.text = "Deviceid: " + PreferenceUtils.getString("device_id", "")
        val newHint = SpannableString(resources.getString(R.string.str_feedback_mobile_number_simple))
        // The size is in dip because the second argument is true; the span covers the whole hint,
        // so only the hint text shrinks.
        val ass = AbsoluteSizeSpan(12,true)
        newHint.setSpan(ass, 0 , newHint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.etContact.setHint(SpannedString(newHint))
        binding.btnSubmit.setOnClickListener { sendSuggestions() }
        binding.etContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The edited field only has to be non-empty, but the other field is trimmed first. For
            // example, content "  " with contact "a" keeps alpha at 0.4, while contact " " with
            // content "x" reaches 1 and is rejected later in sendSuggestions.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    val content = binding.etContent.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(content)) {
                        binding.btnSubmit.alpha = 1f
                        return
                    }
                }
                binding.btnSubmit.alpha = 0.4f
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Mirror of the contact watcher with the two fields' roles swapped.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    val number = binding.etContact.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(number)) {
                        binding.btnSubmit.alpha = 1f
                        return
                    }
                }
                binding.btnSubmit.alpha = 0.4f
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun returnPageName(): String {
        return "反馈页面"
    }

    private fun sendSuggestions() {
        // Alpha below 1 means a field was blank at its last edit, so the tap is ignored.
        if (binding.btnSubmit.alpha < 1f){
            return
        }
        val number = binding.etContact.text.toString().trim { it <= ' ' }
        val content = binding.etContent.text.toString().trim { it <= ' ' }
        // Matches email-shaped text; together with the digit test below, a contact passes if it is
        // all digits or matches this pattern.
        val pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
        val matcher = pattern.matcher(number)
        //检测
        if (TextUtils.isEmpty(number) ||
            !TextUtils.isDigitsOnly(number) && !matcher.matches()
        ) {
            ToastUtils.showToast(mActivity, R.string.str_suggestion_contact_error, Toast.LENGTH_SHORT, ToastType.FAILED)
            return
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(mActivity, R.string.str_suggestion_content_empty, Toast.LENGTH_SHORT, ToastType.FAILED)
            return
        }
        // The contact is passed as the email parameter even when it is a phone number.
        requestAddFeedback(number, if (binding.cbUploadLog.isChecked) {
            String.format("[Log]%s", content)
        } else {
            content
        })
        // Runs right after requestAddFeedback returns, so logs upload even when the network check
        // stops the request or the request fails.
        uploadLog()
    }

    private fun requestAddFeedback(email: String, content: String) {
        // The dialog is shown before the network check, so the early return has to dismiss it.
        LoadingView.showDialog(this)
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext(), null)) {
            ToastUtils.show(AppContextHolder.appContext, AppContextHolder.appContext.resources.getString(R.string.str_no_network_tips), Toast.LENGTH_SHORT, ToastType.NO_NETWORK)
            LoadingView.dismissDialog()
            return
        }

        val map = hashMapOf("contact" to email, "description" to content)
        // The info field carries genSysInfo's JSON string alongside the contact and description
        // fields.
        map["info"] = genSysInfo()
        FeedbackApi.submitFeedback(map, object : RetrofitCallback<EmptyEntity>() {
            override fun onError(code: Int, message: String) {
                super.onError(code, message)
                ToastUtils.show(mActivity, String.format(resources.getString(R.string.str_suggestion_commit_error), code.toString()), Toast.LENGTH_LONG, ToastType.FAILED)
            }

            // onError leaves the dialog up, so dismissing it is left to this callback and to
            // onSuccess.
            override fun onFinish() {
                super.onFinish()
                LoadingView.dismissDialog()
            }

            override fun onSuccess(emptyEntity: EmptyEntity?) {
                LoadingView.dismissDialog()
                ToastUtils.showToast(mActivity, R.string.str_suggestion_commit_success, Toast.LENGTH_SHORT, ToastType.SUCCESS)
                // Finishes the host activity after 500 ms so the success toast can be seen; the
                // null and isFinishing checks cover an activity that goes away during the delay.
                binding.etContent.postDelayed({
                    if (mActivity != null) {
                        if (!mActivity!!.isFinishing)
                            mActivity!!.finish()
                    }
                }, 500)
            }
        })
    }

    private fun genSysInfo(): String {
        val info = JSONObject()
        try {
            // auid and Nickname are sent as empty strings, and lang and community both carry the
            // app language.
            info.put("auid", "")
            info.put("Nickname", "")
            info.put("lang", AppConfig.instance.language())
            info.put("community", AppConfig.instance.language())
            info.put("channel", BuildFlags.CHANNEL)
            info.put("country", Locale.getDefault().country)
            info.put("system", Build.VERSION.RELEASE)
            info.put("brand", Build.BRAND)
            info.put("model", Build.MODEL)
            info.put("network", NetworkInfoUtils.getNetworkType(mActivity))
            info.put("ip", NetworkInfoUtils.getIpAddress(mActivity))
            info.put("DeviceID", AppConfig.instance.deviceId())
            info.put("AppKey", AppConfig.instance.appKey())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return info.toString()
    }

    private fun uploadLog() {
        if (binding.cbUploadLog.isChecked) {
            val uploadService = ModuleServiceMgr.getService(ILogUploadService::class.java)
            if (uploadService != null) {
                // Passes the current time, the "feedback" tag and 30 to the service; nothing is
                // uploaded when the service is not registered.
                uploadService.upload(Calendar.getInstance().time, "feedback", 30)
            }
        }

    }
}
