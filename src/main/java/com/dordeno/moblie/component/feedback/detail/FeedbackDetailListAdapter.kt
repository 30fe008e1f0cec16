/*
 * Binds feedback chat messages into a RecyclerView. Item view type 0 or 1 picks one of two row
 * layouts, and the row is then filled by convertMe or convertOther. Inside a row, the message's
 * type field picks the content: types 1 and 2 show an image, type 4 shows a file card on view type
 * 0 rows, and anything else shows text. A view type 1 row instead shows a coupon block when its
 * content is only the discount tag. Tapping a type 1 or 2 row opens its URL, and retry buttons
 * pass the message to the listener set by setOnRetryListener.
 */
package com.dordeno.moblie.component.feedback.detail

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import app.feedback.util.DateFormatter
import app.feedback.util.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.moblie.component.feedback.FeedbackCoreSingleton
import com.dordeno.moblie.component.feedback.R

class FeedbackDetailListAdapter(data: MutableList<FeedbackMessage>) :
    BaseMultiItemQuickAdapter<FeedbackMessage, BaseViewHolder>(data) {

    companion object {
        /**
         * The coupon marker is matched in both its ASCII and full-width hash forms. The expiry
         * below is 3*24*60*60*1000 = 259,200,000 ms, which fits in an Int.
         */
        private const val DISCOUNT_TAG = "#XY_FEEDBACK_DISCOUNT#"
        // 全角格式：＃XY_FEEDBACK_DISCOUNT＃
        private const val DISCOUNT_TAG_FULLWIDTH = "＃XY_FEEDBACK_DISCOUNT＃"
        // 优惠券3天有效
        private const val COUPON_EXPIRY_MILLIS = 3 * 24 * 60 * 60 * 1000
    }

    interface OnRetryListener {
        fun onRetry(item: FeedbackMessage)
    }

    private var retryListener: OnRetryListener? = null

    /**
     * Registers the layouts for view types 0 and 1 and sends row taps to openItemLink with the
     * tapped position.
     */
    init {
        addItemType(0, R.layout.qv_fbk_detail_list_item_text_me)
        addItemType(
            1,
            R.layout.qv_fbk_detail_list_item_text_other
        )
        setOnItemClickListener { adapter, view, position ->
            openItemLink(position)
        }
    }

    /**
     * A null item binds nothing, and so does any view type other than 0 and 1.
     */
    override fun convert(helper: BaseViewHolder, item: FeedbackMessage?) {
        item?.let { message ->
            when (helper.itemViewType) {
                0 -> {
                    convertMe(helper, message)
                }
                1 -> {
                    convertOther(helper, message)
                }
                else -> {}
            }
        }
    }

    /**
     * Maps completeReason 1, 2 and 3 to their own end-of-chat strings. Any other value, including
     * 0, falls back to the generic end hint.
     */
    private fun getCompleteReasonText(completeReason: Int): String {
        return when (completeReason) {
            1 -> {
                mContext.getString(R.string.qv_fbk_chat_end_by_user_hint)
            }
            2 -> {
                mContext.getString(R.string.qv_fbk_chat_end_by_customer_service_hint)
            }
            3 -> {
                mContext.getString(R.string.qv_fbk_chat_end_by_timeout)
            }
            else -> {
                mContext.getString(R.string.qv_fbk_chat_end_hint)
            }
        }
    }

    /**
     * Positions with no item are skipped. Only message types 1 and 2 react to a tap: type 2 opens
     * linkUrl and type 1 opens imageUrl through an ACTION_VIEW intent. Any exception, such as no
     * app being able to handle the URL, is caught and logged, so the tap does nothing.
     */
    fun openItemLink(position: Int) {
        getItem(position)?.let { item ->
            if (item.type == 2 || item.type == 1) {
                try {
                    val url = if (item.type == 2) {
                        item.linkUrl
                    } else {
                        item.imageUrl
                    }
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mContext.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The content is parsed as HTML and trimmed before comparing. Markup or whitespace around the
     * tag still matches, e.g. "<p> #XY_FEEDBACK_DISCOUNT# </p>" is a coupon, but any other text
     * makes it an ordinary message.
     */
    private fun isCouponMessage(item: FeedbackMessage): Boolean {
        val plainText = HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_MODE_COMPACT).trim().toString()
        return plainText == DISCOUNT_TAG || plainText == DISCOUNT_TAG_FULLWIDTH
    }

    fun setOnRetryListener(listener: OnRetryListener) {
        retryListener = listener
    }

    /**
     * Rows are recycled, so every bind sets the visibility of each toggled view. setGone(id, true)
     * shows a view and false removes it. The time, start, end and wait lines follow the message's
     * show flags before the content branch runs.
     */
    private fun convertMe(helper: BaseViewHolder, message: FeedbackMessage) {
        helper.setGone(R.id.tvTime, message.showTime)
        if (message.showTime) {
            helper.setText(
                R.id.tvTime, DateFormatter.formatTime(
                    mContext,
                    message.timestamp
                )
            )
        }

        helper.setGone(R.id.tvStart, message.showStart)

        helper.setGone(R.id.tvEnd, message.showEnd)
        if (message.showEnd) {
            helper.setText(R.id.tvEnd, getCompleteReasonText(message.completeReason))
        }

        helper.setGone(R.id.tvWait, message.showWait)

        val contentLayout = helper.getView<FrameLayout>(R.id.layoutContent)
        when (message.type) {
            1,
            2 -> {
                helper.setGone(R.id.layoutContentFile, false)
                helper.setGone(R.id.layoutContentNormal, true)
                helper.setGone(R.id.tvContentNor, false)
                helper.setGone(R.id.ivCoverNor, true)

                // An upload state flag of 1 shows the uploading cover and the progress view over
                // the image; any other flag hides both.
                if (message.uploadTask.stateFlag == 1) {
                    helper.setGone(R.id.ivUploadingCoverNor, true)
                    helper.setGone(R.id.ivProgressNor, true)
                } else {
                    helper.setGone(R.id.ivUploadingCoverNor, false)
                    helper.setGone(R.id.ivProgressNor, false)
                }

                val ivCoverNor = helper.getView<AppCompatImageView>(R.id.ivCoverNor)

                // The content frame is passed along with the image view. The text and file
                // branches reset the frame to wrap_content, so a recycled row does not keep a size
                // left from an image bind.
                ImageLoadHelper.get().display(
                    message.imageUrl,
                    ivCoverNor,
                    contentLayout
                )

                helper.setGone(R.id.btnRetryNor, message.showRetry)
                // The click listener is replaced on every bind, so a recycled row retries the
                // message it shows now and not an earlier one.
                helper.getView<ImageView>(R.id.btnRetryNor)
                    .setOnClickListener {
                        retryListener?.onRetry(message)
                    }
            }
            4 -> {
                helper.setGone(R.id.layoutContentFile, true)
                helper.setGone(R.id.layoutContentNormal, false)

                //显示封面和进度
                contentLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                contentLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                // For the file card, flag 1 shows both the cover and the progress view, 3 shows
                // the cover without progress, and any other flag hides both.
                when (message.uploadTask.stateFlag) {
                    1 -> {
                        helper.setGone(R.id.ivUploadingCoverFile, true)
                        helper.setGone(R.id.ivProgressFile, true)
                    }
                    3 -> {
                        helper.setGone(R.id.ivUploadingCoverFile, true)
                        helper.setGone(R.id.ivProgressFile, false)
                    }
                    else -> {
                        helper.setGone(R.id.ivUploadingCoverFile, false)
                        helper.setGone(R.id.ivProgressFile, false)
                    }
                }

                val ivCoverFile: AppCompatImageView = helper.getView(R.id.ivCoverFile)
                // Glide center-crops the cover and rounds its corners by 4 dp converted to pixels
                // for the screen density, e.g. 12 px at 3x density.
                Glide.with(ivCoverFile.context)
                    .load(message.imageUrl)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(DensityUtils.dpToPxInt(ivCoverFile.context, 4)),
                            )
                        )
                    )
                    .into(ivCoverFile)

                helper.setGone(R.id.btnRetryFile, message.showRetry)
                helper.getView<ImageView>(R.id.btnRetryFile)
                    .setOnClickListener {
                        retryListener?.onRetry(message)
                    }

                // The file bubble background is tinted white on each bind. If loading the drawable
                // fails, the error is only logged and the view keeps its current background.
                try {
                    val bgDrawable =
                        mContext.resources.getDrawable(R.drawable.qv_fbk_shape_bg_chat_text_me_file)
                    val wrappedDrawable = DrawableCompat.wrap(bgDrawable)
                    DrawableCompat.setTint(wrappedDrawable, Color.WHITE)
                    helper.getView<View>(R.id.tvContentFile)
                        .background = wrappedDrawable
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                helper.setGone(R.id.layoutContentFile, false)
                helper.setGone(R.id.layoutContentNormal, true)

                helper.setGone(R.id.tvContentNor, true)

                helper.setGone(R.id.ivCoverNor, false)
                helper.setGone(R.id.ivUploadingCoverNor, false)
                helper.setGone(R.id.ivProgressNor, false)

                helper.setText(R.id.tvContentNor, message.content)

                contentLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                contentLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // The text bubble is tinted with the configured primary color. When that color is
                // white, the background set on the view is left as it is.
                try {
                    val primaryColor =
                        FeedbackCoreSingleton.instance.getConfig().primaryColor
                    if (primaryColor != Color.WHITE) {
                        val bgDrawable =
                            mContext.resources.getDrawable(R.drawable.qv_fbk_shape_bg_chat_text_me)
                        val wrappedDrawable = DrawableCompat.wrap(bgDrawable)
                        DrawableCompat.setTint(wrappedDrawable, primaryColor)
                        helper.getView<View>(R.id.tvContentNor)
                            .background = wrappedDrawable
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Outgoing text messages always hide the retry button, whatever showRetry holds.
                helper.setGone(R.id.btnRetryNor, false)
            }
        }
    }

    /**
     * Binds an incoming row in three steps: the time line, then either the coupon block or the
     * normal content, then the end line. Because the end line comes last, it also appears on
     * coupon rows.
     */
    private fun convertOther(helper: BaseViewHolder, item: FeedbackMessage) {
        helper.setGone(R.id.tvTime, item.showTime)
        if (item.showTime) {
            helper.setText(
                R.id.tvTime, DateFormatter.formatTime(
                    mContext,
                    item.timestamp
                )
            )
        }
        val contentLayout = helper.getView<FrameLayout>(R.id.layoutContent)
        val couponsLayout = helper.getView<ViewGroup>(R.id.coupons_layout)

        // 检查是否为优惠券消息
        if (isCouponMessage(item)) {
            // 隐藏普通消息布局，显示优惠券布局
            contentLayout.visibility = android.view.View.GONE
            couponsLayout.visibility = android.view.View.VISIBLE

            val couponsBtn = helper.getView<TextView>(R.id.coupons_btn)
            
            // 检查优惠券是否过期
            val currentTime = System.currentTimeMillis()
            // The age is measured from the message timestamp in epoch milliseconds. A message sent
            // 3 days plus 1 ms ago is expired, but one exactly 3 days old is not. A timestamp in
            // the future gives a negative age, so the coupon counts as valid.
            val isExpired = (currentTime - item.timestamp) > COUPON_EXPIRY_MILLIS
            
            // Both branches reset the button's text, background and click listener, so a recycled
            // row shows only this coupon's state.
            if (isExpired) {
                // 优惠券已过期
                couponsBtn.text = mContext.getString(R.string.qv_fbk_coupons_btn_expired)
                couponsBtn.setTextColor(
                    ResourcesCompat.getColor(
                        mContext.resources,
                        R.color.fbk_color_white,
                        null
                    )
                )
                couponsBtn.setBackgroundResource(R.drawable.qv_fbk_shape_bg_chat_coupons_gray)
                couponsBtn.setOnClickListener(null)
            } else {
                // 优惠券有效，设置点击事件
                couponsBtn.text = mContext.getString(R.string.qv_fbk_coupons_btn_text)
                couponsBtn.setBackgroundResource(R.drawable.qv_fbk_shape_bg_chat_coupons_btn)
                // No part of the program offers a coupon page (the callback with openCoupons is
                // nowhere), so the tap only clears a listener left on a recycled row.
                couponsBtn.setOnClickListener(null)
            }
        } else {
            // 普通消息，显示原有消息布局
            contentLayout.visibility = android.view.View.VISIBLE
            couponsLayout.visibility = android.view.View.GONE
            
            // Types 1 and 2 show the image in place of text; every other type is shown as HTML
            // text.
            when (item.type) {
                1,
                2 -> {
                    val iv = helper.getView<ImageView>(R.id.ivCover)
                    ImageLoadHelper.get().display(
                        item.imageUrl,
                        iv,
                        contentLayout
                    )
                    helper.setGone(R.id.tvContent, false)
                    helper.setGone(R.id.ivCover, true)
                }
                else -> {
                    contentLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    contentLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                    helper.setText(
                        R.id.tvContent,
                        HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
                    )
                    // LinkMovementMethod makes links in the parsed HTML clickable inside the text
                    // view.
                    helper.getView<TextView>(R.id.tvContent)
                        .movementMethod = LinkMovementMethod.getInstance()
                    helper.setGone(R.id.tvContent, true)
                    helper.setGone(R.id.ivCover, false)
                }
            }
        }

        // The end line uses the same reason mapping as outgoing rows.
        helper.setGone(R.id.tvEnd, item.showEnd)
        if (item.showEnd) {
            helper.setText(R.id.tvEnd, getCompleteReasonText(item.completeReason))
        }
    }
}
