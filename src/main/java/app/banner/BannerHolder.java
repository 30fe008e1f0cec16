/*
 * Supplies banner pages to a PageHolder pager, loading each ModelConfig's image with Glide into a
 * view it inflates itself.
 */
package app.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selterel.garvotia.module.service.model.ModelConfig;
import com.selterel.garvotia.module.tool.music.R;

import app.glide.GlideUtils;

import java.util.List;

import holder.PageHolder;

public class BannerHolder implements PageHolder<ModelConfig> {
    public ImageView imageView;

    public List<ModelConfig> configs;

    public BannerHolder(List<ModelConfig> configs) {
        this.configs = configs;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_banner_item, null);
        // Kept in a field because bindView writes to it, so createView must run before bindView or
        // the view is still null.
        imageView = view.findViewById(R.id.image);
        return view;
    }

    @Override
    public void bindView(Context context, int position, ModelConfig data) {
        //数据绑定
        GlideUtils.loadSimple(imageView,data.getImage());
    }
}
