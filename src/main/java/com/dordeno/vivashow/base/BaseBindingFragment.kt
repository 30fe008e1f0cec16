package com.dordeno.vivashow.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/**
 * Fragment base with a data binding inflated from getLayoutResId. afterInject runs once the view
 * exists and onViewCreated has run, also for subclasses that override onViewCreated without
 * calling super.
 */
abstract class BaseBindingFragment<DB : ViewDataBinding> : Fragment() {

    lateinit var mDatabind: DB

    abstract fun getLayoutResId(): Int

    abstract fun afterInject()

    abstract fun returnPageName(): String?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mDatabind = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
        mDatabind.lifecycleOwner = viewLifecycleOwner
        return mDatabind.root
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        afterInject()
    }
}
