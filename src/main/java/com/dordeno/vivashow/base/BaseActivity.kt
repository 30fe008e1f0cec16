package com.dordeno.vivashow.base

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Activity base with a view binding. onCreate calls onPreCreate, then inflates the binding with
 * the given inflate function and sets its root as the content view, then calls initView and
 * afterInject. The content is laid out edge to edge; subclasses pad their roots by the insets.
 */
abstract class BaseActivity<VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater) -> VB
) : AppCompatActivity() {

    lateinit var binding: VB

    /**
     * Set by an activity that keeps its own screen orientation; AppLifecycleManager then does not
     * lock it to portrait.
     */
    @JvmField
    var ready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate()
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = bindingInflater(layoutInflater)
        setContentView(binding.root)
        initView()
        afterInject()
    }

    /**
     * Runs before anything else in onCreate, e.g. to read the intent.
     */
    open fun onPreCreate() {}

    open fun initView() {}

    open fun afterInject() {}

    fun showToastRes(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }
}
