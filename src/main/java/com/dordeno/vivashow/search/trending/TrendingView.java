/*
 * Shows trending tags as styled tag views inside a flow pane inflated from a layout. Construction
 * inflates the layout and finds the pane. Callers then set the click listener and afterwards pass
 * the tag list, because setTagsViewData reads the listener at that moment. Each tag gets either a
 * plain drawable background or, when it has an image URL, that image loaded by Glide with rounded
 * corners.
 */
package com.dordeno.vivashow.search.trending;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.vivashow.search.R;
import com.selterel.garvotia.module.service.multivideo.VideoTagResponse;
import com.brareza.mobile.tagview.VideoTagPane;
import com.brareza.mobile.tagview.VideoTagView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.ScreenUtils2;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class TrendingView extends FrameLayout {
    public Context context;
    public TagFlowLayout.OnTagClickListener tagListener;
    public VideoTagPane tagPane;
    public TagAdapter tagAdapter;
    /**
     * Kept by reference; the adapter built in setTagsViewData reads from this list.
     */
    public List<VideoTagResponse.TagBean> tags;

    public TrendingView(@NonNull Context context) {
        this(context, null);
    }

    public TrendingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search_trending_view, this, true);
        tagPane = findViewById(R.id.status_tagPane);
    }

    public void setListener(TagFlowLayout.OnTagClickListener listener) {
        tagListener = listener;
    }

    /**
     * A null list is stored but returns early, so the pane keeps its previous adapter and
     * listener.
     */
    public void setTagsViewData(List<VideoTagResponse.TagBean> data) {
        tags = data;
        if (data == null) {
            return;
        }
        tagAdapter = getTagAdapter();
        tagPane.setAdapter(tagAdapter);
        // The listener is read as it is now; a later setListener call reaches the pane only after
        // data is set again.
        tagPane.setOnTagClickListener(tagListener);
    }

    private TagAdapter getTagAdapter() {
        TagAdapter adapter = new TagAdapter<VideoTagResponse.TagBean>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, VideoTagResponse.TagBean tagBean) {
                int width = getTagWidth();
                VideoTagView<String> tagView = VideoTagView.create(context, tagBean.getName());
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Right and bottom margins of 8dp space the tags apart across and down the flow.
                childParams.setMargins(0, 0, DensityUtils.dp2px(context, 8.0F), DensityUtils.dp2px(context, 8.0F));
                tagView.setLayoutParams(childParams);
                tagView.setPadding(DensityUtils.dp2px(context, 5.0F), 0, DensityUtils.dp2px(context, 5.0F), 0);
                // The tag height is fixed at 32dp.
                tagView.setWidthAndHeight(0, DensityUtils.dp2px(context, 32.0F));
                tagView.setTextColor(getContext().getResources().getColor(R.color.color_cacacb));
                tagView.setTextBold(false);
                tagView.setTextSize(12);
                // Tags without an image URL get the drawable background and a hidden foreground
                // view. The others show the foreground view and load the image into the tag's
                // background image view.
                if (TextUtils.isEmpty(tagBean.getShowImg())) {
                    tagView.setTextViewBg(R.drawable.mast_trending_item_bg);
                    tagView.setForeViewVisible(GONE);
                } else {
                    tagView.setForeViewVisible(VISIBLE);
                    RequestOptions requestOption = new RequestOptions();
                    // The 16dp corner radius is half of the 32dp tag height.
                    requestOption.transform(new RoundedCorners(DensityUtils.dp2px(context, 16.0F)));
                    try {
                        Glide.with(context).load(tagBean.getShowImg()).apply(requestOption).into(tagView.getIvTagBg());
                    } catch (Exception ignored) {
                        // a failed image load leaves the tag without background image
                    }
                }
                return tagView;
            }
        };
        return adapter;
    }

    private int getTagWidth() {
        // Screen width minus 36dp, split into four. For example, a 1080px screen where dp2px
        // scales by 3 gives (1080 - 108) / 4 = 243px.
        return (ScreenUtils2.getScreenWidth(context) - ClickGuard.dp2px(context, 36)) / 4;
    }
}
