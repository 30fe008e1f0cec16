/*
 * Binds a list of debug plugins to RecyclerView rows, each showing the plugin's icon and title.
 * Tapping a row runs the plugin through the PluginManager singleton by its key, or shows a short
 * toast when the plugin reports itself unsupported. The list is held by reference, so changes to
 * it appear only after the adapter is notified.
 */
package com.selterel.vidbox.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selterel.vidbox.R;

import java.util.List;

import pluginbase.VidBoxPlugin;

import to.PluginManager;

public class PluginAdapter extends RecyclerView.Adapter<PluginAdapter.PluginViewHolder> {

    public Context context;
    public List<VidBoxPlugin> plugins;

    public PluginAdapter(Context context, List<VidBoxPlugin> plugins) {
        this.context = context;
        this.plugins = plugins;
    }

    @NonNull
    @Override
    public PluginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the layout parameters
        // declared on the row's XML root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vidbox_item_plugin, null);
        return new PluginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PluginViewHolder holder, int pos) {
        VidBoxPlugin plugin = plugins.get(pos);
        holder.icon.setImageResource(plugin.getIcon());
        holder.title.setText(plugin.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time rather than bind time, so the listener reads the plugin's
                // support flag as it is when the row is tapped.
                if (plugin.isSupported()) {
                    // Only the key is passed, so the manager chooses which plugin to run from that
                    // string alone.
                    PluginManager.getInstance().run(plugin.getKey());
                } else {
                    Toast.makeText(context, "not supported", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return plugins.size();
    }

    public class PluginViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public PluginViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.plugin_image);
            title = itemView.findViewById(R.id.plugin_text);
        }
    }
}
