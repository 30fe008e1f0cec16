package com.brareza.status.video.edit.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceUtils
import com.airbnb.lottie.LottieDrawable
import com.brareza.status.video.edit.R
import com.brareza.status.video.edit.databinding.FragmentAdGuideCommunityBinding
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.home.utils.CommunityIcons
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.lorlavia.mobile.common.service.language.ILanguageService
import kotlinx.coroutines.launch

/**
 * The community page of the ad guide, shown inside the splash. The user picks a community
 * language; Next stores it under system_select_community (tag) and system_select_community_en
 * (English name), hands it to the language service, marks the community page as passed
 * (select_community_flag) and calls the Next callback. Below the list sits the page's native ad,
 * which the splash preloads.
 */
class AdGuideCommunityFragment :
    BaseFragment<FragmentAdGuideCommunityBinding>(FragmentAdGuideCommunityBinding::inflate) {

    companion object {
        private const val NATIVE_AD_POS_KEY = "ad_guide_page_community_native"

        fun newInstance(): AdGuideCommunityFragment = AdGuideCommunityFragment()
    }

    /**
     * One community choice: its name in its own script, its English name and its language tag.
     */
    class Community(val localName: String, val englishName: String, val tag: String)

    private val communities = listOf(
        Community("हिंदी", "Hindi", "hi"),
        Community("தமிழ்", "Tamil", "ta"),
        Community("తెలుగు", "Telugu", "te"),
        Community("മലയാളം", "Malayalam", "ml"),
        Community("मराठी", "Marathi", "mr"),
        Community("ಕನ್ನಡ", "Kannada", "kn"),
        Community("ગુજરાતી", "Gujarati", "gu"),
        Community("বাংলা", "Bengali", "bn"),
        Community("ਪੰਜਾਬੀ", "Punjabi", "pa"),
        Community("Others", "Others", "hi"),
    )

    private var onClickNext: (() -> Unit)? = null

    private var selected: Community? = null

    fun setOnClickNext(listener: () -> Unit) {
        onClickNext = listener
    }

    override fun returnPageName(): String {
        return "AdGuideCommunityFragment"
    }

    override fun afterInject() {
        selected = findStoredCommunity()
        binding.rvCommunity.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rvCommunity.adapter = CommunityAdapter()
        updateNext()
        binding.tvNext.setOnClickListener {
            val community = selected ?: return@setOnClickListener
            saveCommunity(community)
            onClickNext?.invoke()
        }
        initNativeAd()
    }

    /**
     * The community stored by an earlier pick, else the language service's community language,
     * when either is one of the choices; null otherwise.
     */
    private fun findStoredCommunity(): Community? {
        val storedTag = PreferenceUtils.getString("system_select_community", "")
        val tag = if (storedTag.isNullOrEmpty()) {
            ModuleServiceMgr.getService(ILanguageService::class.java)
                ?.getCommunityLanguage(requireContext())
        } else {
            storedTag
        }
        val storedEnglish = PreferenceUtils.getString("system_select_community_en", "")
        return communities.firstOrNull { it.tag == tag && it.englishName == storedEnglish }
            ?: communities.firstOrNull { it.tag == tag }
    }

    private fun saveCommunity(community: Community) {
        PreferenceUtils.putString("system_select_community_en", community.englishName)
        PreferenceUtils.putString("system_select_community", community.tag)
        ModuleServiceMgr.getService(ILanguageService::class.java)
            ?.setCommunityLanguage(requireContext(), community.tag)
        PreferenceUtils.putBoolean("select_community_flag", true)
    }

    /**
     * Next works only once a community is chosen.
     */
    private fun updateNext() {
        binding.tvNext.isEnabled = selected != null
        binding.tvNext.alpha = if (selected != null) 1f else 0.5f
    }

    private fun initNativeAd() {
        if (!TopOnNativeAdMgr.isAdEnabled(NATIVE_AD_POS_KEY)) {
            hideAdLoading()
            return
        }
        // The loading animation repeats until the ad is shown.
        binding.loadingView.repeatCount = LottieDrawable.INFINITE
        binding.loadingView.setAnimation("cloud_template_export.json")
        binding.loadingView.playAnimation()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                TopOnNativeAdMgr.getLoadedStateFlow(NATIVE_AD_POS_KEY)?.collect { isLoaded ->
                    if (isLoaded == true) {
                        binding.toponNativeView.visibility = View.VISIBLE
                        val shown = TopOnNativeAdMgr.showNativeAd(
                            NATIVE_AD_POS_KEY,
                            binding.toponNativeView,
                            binding.toponNativeContent.root,
                            viewLifecycleOwner.lifecycle,
                            false
                        )
                        if (shown) hideAdLoading()
                    }
                }
            }
        }
    }

    private fun hideAdLoading() {
        binding.loadingView.cancelAnimation()
        binding.adLoadingLayout.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        if (binding.adLoadingLayout.visibility == View.VISIBLE) {
            binding.loadingView.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (binding.adLoadingLayout.visibility == View.VISIBLE) {
            binding.loadingView.resumeAnimation()
        }
    }

    override fun onDestroyView() {
        binding.loadingView.cancelAnimation()
        super.onDestroyView()
    }

    private inner class CommunityAdapter : RecyclerView.Adapter<CommunityAdapter.ItemViewHolder>() {

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView = ViewCompat.requireViewById(itemView, R.id.iv_community_icon)
            val localNameView: TextView = ViewCompat.requireViewById(itemView, R.id.tv_community_local)
            val englishNameView: TextView =
                ViewCompat.requireViewById(itemView, R.id.tv_community_english)
        }

        override fun getItemCount(): Int = communities.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ad_guide_community, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val community = communities[position]
            holder.iconView.setImageResource(CommunityIcons.getCommunityDrawableRes(community.tag))
            holder.localNameView.text = community.localName
            // The Others row has the same local and English text, so its second line is blank.
            holder.englishNameView.text =
                if ("Others" == community.englishName) "" else community.englishName
            holder.itemView.isSelected = community === selected
            holder.itemView.setOnClickListener {
                val previous = communities.indexOf(selected)
                selected = community
                if (previous >= 0) notifyItemChanged(previous)
                notifyItemChanged(holder.bindingAdapterPosition)
                updateNext()
            }
        }
    }
}
