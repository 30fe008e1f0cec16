/*
 * Installs a downloaded APK whose path arrives in the filePath intent extra, and first asks for
 * the install-unknown-apps permission when it is needed. onCreate stores the file and calls
 * installApk. If permission is missing, the settings screen is opened, and onActivityResult later
 * retries installApk with the stored file. The activity finishes itself on every path except while
 * it waits for that settings result.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.File

internal class XYPermissionActivity : AppCompatActivity() {

    /**
     * The file is kept so the install can be retried with the same file after the user returns
     * from settings.
     */
    private var apkFile: File? = null

    private val installRequestCode = 500

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result or request code ends the activity without installing.
        if (resultCode == Activity.RESULT_OK && requestCode == installRequestCode) {
            Logger.log("callback from permission => ")
            installApk(apkFile)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val apkPath = intent?.getStringExtra("filePath")
        if (apkPath.isNullOrEmpty()) {
            finish()
        } else {
            apkFile = File(apkPath)
            installApk(apkFile)
        }
    }

    private fun installApk(file: File?) {
        val intent = Intent(Intent.ACTION_VIEW)
        if (file == null || !file.exists()) {
            finish()
            return
        }
        Logger.log("start install => ${file.absolutePath}")

        val currentVersion = Build.VERSION.SDK_INT
        var uri: Uri
        try {
            // This flag lets the installer read the content URI that the file provider grants.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The authority is built from the app's package name. getUriForFile throws if no
            // provider is registered under it, and the catch below prints that.
            uri = FileProvider.getUriForFile(
                this,
                packageName + ".xyads.fileProvider",
                file
            )
            intent.setDataAndType(uri, "application/vnd.android.package-archive")

            val hasInstallPermission =
                if (currentVersion < Build.VERSION_CODES.O) true else packageManager.canRequestPackageInstalls()
            if (!hasInstallPermission) {
                Logger.log("call to permission => ")
                requestInstallPermission(this)
                // Returning without calling finish keeps the activity alive to receive the
                // settings result.
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            Logger.log("start real install => ")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        finish()
    }

    /**
     * Opens this app's unknown-sources settings page, and its result comes back to
     * onActivityResult under installRequestCode. It is reached only on O or later, because older
     * versions count as already permitted.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestInstallPermission(act: Activity) {
        val packageURI = Uri.parse("package:${act.packageName}")
        val requestIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        act.startActivityForResult(requestIntent, installRequestCode)
    }
}
