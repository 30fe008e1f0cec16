package com.garvotia.mast.cloudedit

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.garvotia.mast.cloudcompose.CloudLoadingCompositeMgr
import com.garvotia.mast.databinding.ActivityCloudLoadingBinding

/**
 * The page of the background cloud composite (CloudLoadingCompositeMgr). Opened with a template's
 * bundle it starts the composite; opened from the home tip ("ext_from_type" 1) it shows the one
 * running. "Process later" leaves it running for the home tip, back stops it. On success the
 * composite is opened in the cloud edit page; on failure the message is shown and the page closes.
 */
class CloudLoadingActivity : AppCompatActivity(), CloudLoadingCompositeMgr.ProgressListener {

    private lateinit var binding: ActivityCloudLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCloudLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, CloudLoadingInsetsListener())
        val fromHomeTip = intent.getIntExtra("ext_from_type", 0) == 1
        CloudLoadingCompositeMgr.showHomeTip(-1)
        if (!fromHomeTip) {
            CloudLoadingCompositeMgr.restoreState(intent.extras)
        }
        CloudLoadingCompositeMgr.listener = this
        binding.ivBack.setOnClickListener {
            CloudLoadingCompositeMgr.reset()
            finish()
        }
        binding.tvProcessLater.setOnClickListener {
            CloudLoadingCompositeMgr.resultEventEnabled = true
            CloudLoadingCompositeMgr.showHomeTip(0)
            CloudLoadingCompositeMgr.listener = null
            finish()
        }
        if (fromHomeTip) {
            CloudLoadingCompositeMgr.resultEventEnabled = false
            CloudLoadingCompositeMgr.notifyProgress()
        } else {
            CloudLoadingCompositeMgr.startFakeProgress()
        }
    }

    override fun onProgress(progress: Int) {
        binding.pbCloudLoading.progress = progress
        binding.tvProgress.text = "$progress%"
    }

    override fun onResult(resultState: CloudLoadingCompositeMgr.ResultState) {
        if ("cloud_export_state_success" == resultState.key) {
            CloudLoadingCompositeMgr.openEditor(this)
        } else {
            Toast.makeText(this, resultState.message, Toast.LENGTH_SHORT).show()
            CloudLoadingCompositeMgr.reset()
        }
        finish()
    }

    override fun onDestroy() {
        if (CloudLoadingCompositeMgr.listener === this) {
            CloudLoadingCompositeMgr.listener = null
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Keeps the page below the status bar.
         */
        @JvmStatic
        fun applyInsetsListener(view: View, insets: WindowInsetsCompat) {
            view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
        }
    }
}
