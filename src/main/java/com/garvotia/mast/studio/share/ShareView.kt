/*
 * Shows a titled, horizontal row of share channels and runs a share when one is tapped.
 * setChannels turns channel keys into beans through ChannelRegistry and hands them to
 * ShareAdapter. A tap that passes ClickGuard reaches handleChannelClick, which notifies
 * onStartAction. It then shares the current shareBean through shareStrategy, or first asks
 * shareProvider for one when none is set. The host fills the public slots before taps arrive,
 * while icon size and text style are fixed from XML attributes at construction.
 */
package com.garvotia.mast.studio.share

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share2.ShareBean
import app.share2.ShareChannelBean
import app.util.ClickGuard
import com.bumptech.glide.Glide
import com.dordeno.vivashow.wiget.DividerItemDecoration
import com.garvotia.mast.studio.R
import com.garvotia.mast.studio.databinding.ViewShareBinding

/**
 * 可以 dynamic add channel
 */
class ShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0 ) : ConstraintLayout(context, attrs, defStyleAttr) {

    var shareBean: ShareBean? = null
    var shareProvider:ShareProvider? = null
    /**
     * Defaults to SnsShareStrategy on the view's own context. Replace it before a tap to change
     * how shares are sent.
     */
    var shareStrategy: BaseShareHandler = SnsShareStrategy(context)
    var onStartAction:OnStartAction? = null
    var iconReplacer:IconReplacer? = null

    /**
     * This is declared above the init block, and Kotlin runs initializers in declaration order. As
     * a result, the binding is inflated and attached before init reads bind.tvTitle and
     * bind.recyclerChannel.
     */
    val bind = ViewShareBinding.inflate(LayoutInflater.from(context), this, true)
    private val shareAdapter by lazy { ShareAdapter(this) }
    private val callback by lazy { }
    private val iconWidth:Int
    private val iconHeight:Int
    private val txtSize:Float
    private val txtColor:Int

    init {
        // Every dimension falls back to a dp default converted with ClickGuard. getDimension and
        // getDimensionPixelSize both already yield pixels.
        val type = context.obtainStyledAttributes(attrs, com.garvotia.mast.studio.R.styleable.ShareView, defStyleAttr, 0)
        val titleMargin = type.getDimensionPixelSize(com.garvotia.mast.studio.R.styleable.ShareView_titleMargin, ClickGuard.dpToPx(context, 21))
        val titlePadding = type.getDimensionPixelSize(com.garvotia.mast.studio.R.styleable.ShareView_titlePadding, ClickGuard.dpToPx(context, 29))
        val itemPadding = type.getDimensionPixelSize(com.garvotia.mast.studio.R.styleable.ShareView_itemPadding, ClickGuard.dpToPx(context, 17))
        val itemPaddingStart = type.getDimensionPixelSize(com.garvotia.mast.studio.R.styleable.ShareView_itemPaddingStart, ClickGuard.dpToPx(context, 14))
        val itemPaddingEnd = type.getDimensionPixelSize(com.garvotia.mast.studio.R.styleable.ShareView_itemPaddingEnd, ClickGuard.dpToPx(context, 14))
        val itemHeight = type.getDimensionPixelSize(com.garvotia.mast.studio.R.styleable.ShareView_itemHeight, ClickGuard.dpToPx(context, 62))
        iconWidth = type.getDimensionPixelSize(com.garvotia.mast.studio.R.styleable.ShareView_iconWidth, ClickGuard.dpToPx(context, 40))
        iconHeight = type.getDimensionPixelSize(com.garvotia.mast.studio.R.styleable.ShareView_iconHeight, ClickGuard.dpToPx(context, 40))
        txtSize = type.getDimension(com.garvotia.mast.studio.R.styleable.ShareView_txtSize, ClickGuard.dpToPxFloat(context, 10f))
        txtColor = type.getColor(com.garvotia.mast.studio.R.styleable.ShareView_txtColor, Color.parseColor("#9497A1"))

        bind.tvTitle.run {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = titleMargin
            }
        }
        bind.recyclerChannel.run {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = titlePadding
                // This pulls the list in by half the item gap at each side. With the defaults at
                // density 1, 14 - 17/2 = 14 - 8 = 6 px, because integer division drops the half.
                marginStart = itemPaddingStart - itemPadding/2
                marginEnd = itemPaddingEnd - itemPadding/2
                height = itemHeight
            }
            addItemDecoration(DividerItemDecoration(itemPadding))
        }
        // Must come after the last read from type.
        type.recycle()
        bind.recyclerChannel.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * The index counts child views currently attached to the RecyclerView, not adapter positions.
     * Any index at or past the attached count returns null.
     */
    fun getChannelView(indexOf:Int):View? {
        if (bind.recyclerChannel.childCount <= indexOf) return null
        return bind.recyclerChannel.getChildAt(indexOf)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setChannels(list:List<String>) {
        val channelBeanList = ChannelRegistry.toChannelBeans(list)
        shareAdapter.items.run {
            clear()
            addAll(channelBeanList)
        }

        if (bind.recyclerChannel.adapter == null) {
            bind.recyclerChannel.adapter = shareAdapter
        } else {
            shareAdapter.notifyDataSetChanged()
        }
    }

    fun updateShareBean(shareBean: ShareBean) {
        this.shareBean = shareBean
    }

    /**
     * Returns false without touching shareStrategy while shareBean is null. Otherwise it returns
     * whatever shareToChannel returns.
     */
    fun shareViaStrategy(shareChannelBean:ShareChannelBean):Boolean {
        return shareBean?.let {
            shareStrategy.shareToChannel(it, shareChannelBean)
        } ?: false
    }

    private fun handleChannelClick(bean:ShareChannelBean ) {
        onStartAction?.onStart(bean)
        shareBean?.let {
            val result = shareViaStrategy(bean)
            onStartAction?.onShared(bean, result)
            // This return leaves handleChannelClick, so the elvis branch runs only when shareBean
            // was null. If shareProvider is also null, nothing happens after onStart.
            return
        }?:let {
            // no share data yet: ask the provider to prepare it, then share
            shareProvider?.share(bean, object : ShareCallback {
                override fun onPrepared(shareBean: ShareBean) {
                    // The prepared bean is stored, so later taps on any channel share it directly
                    // without calling the provider again.
                    this@ShareView.shareBean = shareBean
                    val result = shareViaStrategy(bean)
                    onStartAction?.onShared(bean, result)
                }

                // Failure leaves shareBean null and calls nothing, so onShared is not invoked for
                // this tap.
                override fun onPreparedFailed(handleFail: Boolean) {
                }

            })
        }
    }

    /**
     * Inflates item_share_channel and looks up its icon and label once per holder.
     */
    class ShareItemHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(com.garvotia.mast.studio.R.layout.item_share_channel, parent, false)
        ) {
        var icon: ImageView
        var label: TextView

        init {
            icon = itemView.findViewById(R.id.mImageShare)
            label = itemView.findViewById(R.id.mTextShare)
        }
    }

    /**
     * A non-null result is handed to Glide as the load model instead of channel.iconRes. Null
     * keeps the default.
     */
    interface IconReplacer {

        fun replaceIcon(shareChannelBean: ShareChannelBean):Any?
    }

    interface ShareProvider {

        fun share(shareChannelBean:ShareChannelBean, listener:ShareCallback)
    }

    interface OnStartAction {

        fun onStart(shareChannelBean:ShareChannelBean)
        /**
         * Has an empty default body, so implementers need only supply onStart.
         */
        fun onShared(shareChannelBean: ShareChannelBean, shareResult:Boolean) {}
    }

    interface ShareCallback {
        fun onPrepared(shareBean: ShareBean)
        fun onPreparedFailed(handleFail:Boolean= false)
    }

    class ShareAdapter(private val shareView: ShareView) :
        RecyclerView.Adapter<ShareItemHolder>() {
        val items = ArrayList<ShareChannelBean>(16)

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ShareItemHolder, position: Int) {
            val channel = items[position]
            Glide.with(holder.itemView).run {
                // replaceIcon runs on every bind, including rebinds after scrolling or
                // notifyDataSetChanged.
                val replacement = shareView.iconReplacer?.replaceIcon(channel)
                // Falls back to channel.iconRes when there is no replacer or it returns null.
                val iconModel = if (shareView.iconReplacer == null|| replacement==null) {
                    channel.iconRes
                } else  {
                    replacement
                }

                // If the chosen model fails to load, Glide shows channel.iconRes instead.
                load(iconModel).error(channel.iconRes).into(holder.icon)
            }
            holder.label.text = channel.title

            // The listener is set again on each bind and captures this position's bean, so a
            // recycled holder always dispatches its current channel.
            holder.itemView.setOnClickListener {

                // Taps for which ClickGuard.isFastClick(500) reports true are dropped before
                // onStart runs.
                if (ClickGuard.isFastClick(500)) return@setOnClickListener
                shareView.handleChannelClick(channel)
            }
        }


        override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):ShareItemHolder {
        
                return ShareItemHolder(parent).apply {
                    // COMPLEX_UNIT_PX is used because txtSize already holds pixels from
                    // getDimension; an sp or dp unit would scale it a second time.
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, shareView.txtSize)
                    label.setTextColor(shareView.txtColor)
                    icon.run {
                        updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            width = shareView.iconWidth
                            height = shareView.iconHeight
                        }
                    }

                }
        }
    }
}
