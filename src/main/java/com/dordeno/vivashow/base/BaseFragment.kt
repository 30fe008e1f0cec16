package com.dordeno.vivashow.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Fragment base with a view binding made by the given inflate function in onCreateView.
 * afterInject runs at the end of onViewCreated, once the view and the binding exist.
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    /**
     * The view binding; set in onCreateView, so it may only be touched while the view exists.
     */
    lateinit var binding: VB

    /**
     * The activity the fragment is attached to, null before onAttach and after onDetach.
     */
    var mActivity: Activity? = null

    abstract fun afterInject()

    abstract fun returnPageName(): String?

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        afterInject()
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    /**
     * Answers whether the fragment handled the back press; the hosting activity handles it when
     * this returns false.
     */
    open fun onBack(): Boolean = false

    /**
     * Passes a back press to the hosting activity, which asks onBack first.
     */
    fun callActivityBack() {
        activity?.onBackPressed()
    }

    fun getColorCompact(@ColorRes resId: Int): Int = ContextCompat.getColor(requireContext(), resId)
}
