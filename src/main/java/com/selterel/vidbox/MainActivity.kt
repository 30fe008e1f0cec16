/*
 * Main screen whose button starts the MastBox overlay service, but only once overlay permission
 * has been granted.
 */
package com.selterel.vidbox

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selterel.vidbox.service.MastBoxService
import overlay.OverlayPermission

/**
 * MastBox 主界面，提供启动浮窗服务的入口。
 *
 * 用户点击「启动浮窗服务」后：
 * - 检查是否有浮窗权限
 * - 如果没有，申请浮窗权限
 * - 如果有，启动服务
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    /**
     * 启动 MastBox 浮窗服务
     */
    fun onStartService(view: View) {
        // Without permission this only requests it and returns. The service is not started
        // afterwards, so the user must tap again.
        if (!Settings.canDrawOverlays(this)) {
            // 无浮窗权限 → 申请权限
            OverlayPermission.request(this)
            return
        }
        // 启动 MastBox 服务
        val intent = Intent(this, MastBoxService::class.java)
        startService(intent)
    }
}
