/*
 * Loads the H5 template list config from ConfigCenter on first access to config. Debug or test
 * builds use the debug key and other builds use the release key. Any exception is printed and
 * yields null, which the lazy property then keeps.
 */
package app.template

import app.util.BuildFlags
import com.dordeno.vivashow.config.H5TemplateListConfig
import config.ConfigCenter
import java.util.ArrayList

/**
 * H5模板列表配置
 */
object H5TemplateConfigHolder {

    val config: H5TemplateListConfig? by lazy { loadConfig() }

    /**
     * h5模板ID列表
     */
    var templateIds: ArrayList<String?> = arrayListOf()

    /**
     * 从配置中心加载
     */
    private fun loadConfig(): H5TemplateListConfig? {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestEnv) {
            "debug_h5_template_list_config"
        } else {
            "RELEASE_H5_TEMPLATE_LIST_CONFIG"

        }
        return try {
            ConfigCenter.getInstance().getObject(
                key,
                H5TemplateListConfig::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
