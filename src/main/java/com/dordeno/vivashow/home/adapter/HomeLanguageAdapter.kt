/*
 * Shows a fixed list of ten community languages as chips, each with its native name and its
 * English name, and keeps one selection. Binding draws a row as selected when its position equals
 * selectedPosition. A click records the language and moves selectedPosition. Only when the
 * position actually changed does it redraw the old and new rows and notify the listener.
 */
package com.dordeno.vivashow.home.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivashow.home.R

class HomeLanguageAdapter(
    val context: Context?,
    val listener: OnLanguageSelectedListener?
) : RecyclerView.Adapter<HomeLanguageAdapter.ItemViewHolder>()
{
    /**
     * -1 means nothing is selected, so no row is drawn as selected until the first click.
     */
    var selectedPosition: Int = -1
    /**
     * Holds the position selected before the latest click, so that row can be redrawn as
     * unselected.
     */
    private var previousPosition: Int = -1
    /**
     * Built once per adapter, and the order here is both the display order and the position used
     * for selection.
     */
    private var languages: List<CommunityLanguage> = createLanguages()
    /**
     * Set on every click, even a repeat click on the row that is already selected.
     */
    var selectedLanguage: CommunityLanguage? = null
    /**
     * Holds the name in its own script, the English name and a language tag.
     */
    class CommunityLanguage internal constructor(var communityLanguage: String, var communityLanguageInEnglish: String, var communityLanguageTag: String)
    private fun createLanguages(): List<CommunityLanguage>
    {
        val list = ArrayList<CommunityLanguage>()
        list.add(CommunityLanguage("हिंदी", "Hindi", "hi"))
        list.add(CommunityLanguage("தமிழ்", "Tamil", "ta"))
        list.add(CommunityLanguage("తెలుగు", "Telugu", "te"))
        list.add(CommunityLanguage("മലയാളം", "Malayalam", "ml"))
        list.add(CommunityLanguage("मराठी", "Marathi", "mr"))
        list.add(CommunityLanguage("ಕನ್ನಡ", "Kannada", "kn"))
        list.add(CommunityLanguage("ગુજરાતી", "Gujarati", "gu"))
        list.add(CommunityLanguage("বাংলা", "Bengali", "bn"))
        list.add(CommunityLanguage("ਪੰਜਾਬੀ", "Punjabi", "pa"))
        /**
         * The English name is blanked for this entry when it is bound.
         */
        list.add(CommunityLanguage("Others", "Others", "hi"))
        return list
    }
    interface OnLanguageSelectedListener
    {
        fun onLanguageSelected(bean: CommunityLanguage)
    }
    override fun getItemCount(): Int
    {
        return languages.size
    }
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int)
    {
        val language = languages.get(position)
        holder.localNameView.text = language.communityLanguage
        // The "Others" entry shows an empty second line, since its English text matches its local
        // text.
        holder.englishNameView.text = if ("Others" == language.communityLanguageInEnglish) "" else language.communityLanguageInEnglish
        if (position == selectedPosition)
        {
            holder.contentView.setBackgroundResource(R.drawable.mast_fec426_btn_24_bg)
            holder.localNameView.setTextColor(Color.parseColor("#151924"))
            holder.englishNameView.setTextColor(Color.parseColor("#323145"))
        }
        else
        {
            holder.contentView.setBackgroundResource(R.drawable.mast_323145_btn_24_bg)
            holder.localNameView.setTextColor(Color.parseColor("#FFFFFF"))
            holder.englishNameView.setTextColor(Color.parseColor("#9497A1"))
        }
        holder.contentView.setOnClickListener {
            selectedLanguage = language
            previousPosition = selectedPosition
            // The holder's current adapter position is read at click time, not the position it was
            // bound with.
            selectedPosition = holder.adapterPosition
            if (selectedPosition != previousPosition)
            {
                notifyItemChanged(previousPosition)
                notifyItemChanged(selectedPosition)
                listener?.onLanguageSelected(language)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_setting_community_list_item, null, false)
        return ItemViewHolder(view)
    }
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * Looked up once per holder and reused on every bind.
         */
        val contentView = itemView.findViewById<View>(R.id.layoutContent)
        val localNameView = itemView.findViewById<TextView>(R.id.tvLocalLanguage)
        val englishNameView = itemView.findViewById<TextView>(R.id.tvEnglish)
    }
}
