package com.dordeno.vivashow.base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A list row holding the binding of its layout. */
class RecyclerBindVH<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)
