/*
 * Drives a language picker whose list depends on the SIM country and is reordered so the saved or
 * system language comes first. Construction builds the list, finds the match and moves it to the
 * top. Row 0 is highlighted only when lastSelectTag is non-empty. A tap records the item and
 * position, repaints the old and new rows, and calls onSelected. onBound fires whenever the
 * highlighted row is bound. After init, positions in selectedPosition and previousPosition index
 * the reordered languages list.
 */
package com.dordeno.vivashow.setting.page.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.dordeno.vivashow.setting.R
import com.dordeno.vivashow.utils.SimCardUtil
import app.util.PreferenceUtils
import java.util.Locale

class SettingLanguageAdapter(
    val context: Context?,
    val lastSelectTag: String,
    val listener: LanguageSelectListener?
) : RecyclerView.Adapter<SettingLanguageAdapter.ItemViewHolder>() {

    /**
     * name is shown in the language's own script. englishName is shown below it and is matched
     * against the saved preference. tag is compared with the language code.
     */
    class LanguageItem(
        var name: String,
        var englishName: String,
        var tag: String
    )

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutContent: View = itemView.findViewById(R.id.layoutContent)
        val localLanguageView: TextView = itemView.findViewById(R.id.tvLocalLanguage)
        val englishView: TextView = itemView.findViewById(R.id.tvEnglish)
    }

    interface LanguageSelectListener {
        fun onSelected(bean: LanguageItem)
        fun onBound(bean: LanguageItem)
    }

    private val languages: MutableList<LanguageItem>

    var pendingSelect: Boolean = true

    /**
     * -1 means no row is highlighted.
     */
    var selectedPosition = -1
    /**
     * Holds the highlighted row from before the latest tap, so both rows can be repainted.
     */
    private var previousPosition = -1
    var selectedItem: LanguageItem? = null // 当前选中的语言项

    init {
        // 初始化语言数据
        languages = buildLanguageList().toMutableList()


        // A saved English name takes precedence. The system language is consulted only when it is
        // empty.
        val savedEnName =
            PreferenceUtils.getString("system_select_community_en", "")!!
        val findIndexById = if (savedEnName.isNotEmpty()) {
            languages.indexOfFirst { it.englishName == savedEnName }
        } else {
            // Uses the stored "system_language" value and falls back to the device locale's
            // language code when that is empty.
            val systemLanguage = PreferenceUtils.getString(
                "system_language",
                ""
            )!!.let { if (it.isEmpty()) Locale.getDefault().language else it }

            // Exact tag match first. Locale language "zh" matches no tag exactly, so the prefix
            // fallback picks "zh-TW" in the non-India list. The India list has no "zh" tag, so the
            // result stays -1.
            languages.indexOfFirst { it.tag == systemLanguage }
                .takeIf { it != -1 }
                ?: if (systemLanguage.startsWith("zh")) {
                    languages.indexOfFirst { it.tag.startsWith("zh") }
                } else {
                    -1
                }
        }

        // 如果找到了匹配项，将其移动到第一个位置
        if (findIndexById != -1) {
            // Moving the match to the front keeps the others in order. For example, "ja" at index
            // 3 gives ja, en, es, pt, ko, and so on.
            val selectedItem = languages.removeAt(findIndexById)
            languages.add(0, selectedItem)
            // lastSelectTag only decides whether the moved item is highlighted; its content is
            // never compared.
            if (lastSelectTag.isNotEmpty()) {
                selectedPosition = 0
            }
        }
    }

    // 印度地区展示印度本地语言列表
    private fun buildLanguageList(): List<LanguageItem> {
        return mutableListOf<LanguageItem>().apply {
            // Country "IN" selects the Indian-language list. Both lists begin with English.
            if (SimCardUtil.getCountryOrDefault(AppContextHolder.getContext()) == "IN") {
                add(LanguageItem("English", "English", "en"))
                add(LanguageItem("हिंदी", "Hindi", "hi"))
                add(LanguageItem("தமிழ்", "Tamil", "ta"))
                add(LanguageItem("বাংলা", "Bengali", "bn"))
                add(LanguageItem("తెలుగు", "Telugu", "te"))
                add(LanguageItem("ಕನ್ನಡ", "Kannada", "kn"))
                add(LanguageItem("മലയാളം", "Malayalam", "ml"))
                add(LanguageItem("ગુજરાતી", "Gujarati", "gu"))
                add(LanguageItem("मराठी", "Marathi", "mr"))
                add(LanguageItem("ਪੰਜਾਬੀ", "Punjabi", "pa"))
            } else {
                add(LanguageItem("English", "English", "en"))
                add(LanguageItem("Español", "Spanish", "es"))
                add(LanguageItem("Português", "Portuguese", "pt"))
                add(LanguageItem("日本語", "Japanese", "ja"))
                add(LanguageItem("한국어", "Korean", "ko"))
                add(LanguageItem("Deutsch", "German", "de"))
                add(LanguageItem("Français", "French", "fr"))
                add(LanguageItem("Italiano", "Italian", "it"))
                add(LanguageItem("Русский", "Russian", "ru"))
                add(LanguageItem("Türkçe", "Turkish", "tr"))
                add(LanguageItem("العربية", "Arabic", "ar"))
                add(LanguageItem("繁體中文", "Traditional Chinese", "zh-TW"))
            }
        }
    }

    private fun selectLanguage(item: LanguageItem, holder: ItemViewHolder, view: View) {
        selectedItem = item // 更新选中的语言项
        previousPosition = selectedPosition
        // Reads the holder's current position at tap time instead of the position captured at
        // bind.
        selectedPosition = holder.adapterPosition
        // Tapping the already-highlighted row repaints nothing and skips onSelected, though
        // selectedItem is still reassigned.
        if (selectedPosition != previousPosition) {
            notifyItemChanged(previousPosition)
            notifyItemChanged(selectedPosition)
            listener?.onSelected(item)
        }
    }

    override fun getItemCount(): Int = languages.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = languages[position]
        holder.localLanguageView.text = item.name

        // englishName 为 "Others" 时不展示 englishView
        if ("Others" == item.englishName) {
            holder.englishView.visibility = View.GONE
        } else {
            holder.englishView.visibility = View.VISIBLE
            holder.englishView.text = item.englishName
        }

        // Rebinding the highlighted row, for example on scroll or after a tap, calls onBound again
        // each time.
        if (position == selectedPosition) {
            holder.layoutContent.setBackgroundResource(R.drawable.mast_main_color_btn_12_bg)
            holder.localLanguageView.setTextColor(
                ContextCompat.getColor(
                    holder.localLanguageView.context,
                    R.color.app_main_color
                )
            )
            holder.englishView.setTextColor(
                ContextCompat.getColor(
                    holder.localLanguageView.context,
                    R.color.app_main_color
                )
            )
            // 只在当前选中的 item 上触发 onBound
            listener?.onBound(item)
        } else {
            // Resets colours explicitly because recycled holders may still carry the highlighted
            // style.
            holder.layoutContent.setBackgroundResource(R.drawable.mast_323145_btn_12_bg)
            holder.localLanguageView.setTextColor(Color.parseColor("#EEEEEE"))
            holder.englishView.setTextColor(Color.parseColor("#9497A1"))
        }

        // The listener is reattached on every bind so it captures this row's current item.
        holder.layoutContent.setOnClickListener {
            selectLanguage(item, holder, it)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.setting_community_list_item, null, false)
        return ItemViewHolder(inflate)
    }
}
