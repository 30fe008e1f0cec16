/*
 * Lists the plugins from PluginManager in a three-column grid drawn edge to edge. The activity
 * registers with PluginManager after the grid is built and unregisters in onDestroy.
 */
package com.selterel.vidbox.page

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selterel.vidbox.R
import com.selterel.vidbox.page.adapter.PluginAdapter
import to.PluginManager

class ToolBoxActivity : AppCompatActivity() {

    lateinit var mRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.vidbox_activity_tool_box)
        // Pads the root view by the system bar and cutout insets so content is not hidden beneath
        // them. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainView)) { v: View, insets: WindowInsetsCompat ->
            val insetV = insets
                .getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout());
            v.setPadding(insetV.left, insetV.top, insetV.right, insetV.bottom);
            insets
        }

        initRecyclerView()

        // Must stay paired with the unregister call in onDestroy so the manager does not keep a
        // destroyed activity.
        PluginManager.getInstance().register(this)
    }

    private fun initRecyclerView(){
        mRecyclerView = findViewById(R.id.vidbox_recyclerview)
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        // The adapter gets the plugin list as PluginManager returns it when the activity is
        // created.
        mRecyclerView.adapter = PluginAdapter(this@ToolBoxActivity,  PluginManager.getInstance().getPlugins())
    }

    override fun onDestroy() {
        super.onDestroy()
        PluginManager.getInstance().unregister(this)
    }
}
