/*
 * Shows a swipeable music guide built from image URLs held as a JSON array in a remote config
 * value, with one page per usable entry and a row of dots marking the current page. The
 * constructor finds the views, then setupPager reads the config, fills the shared pages and
 * pageDots lists, and wires the pager, its adapter, a scaling page transformer and touch
 * forwarding. The adapter serves views from pages, and selectDot recolors entries of pageDots.
 * Showing the dialog fades it in and records a preference flag.
 */
package com.dordeno.vivashow.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.adapter.ClipViewPager;
import com.dordeno.vivashow.wiget.RoundedTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.glide.GlideUtils;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.PreferenceUtils;
import config.ConfigCenter;

public class MusicGuideDialog extends Dialog {
    public Context context;
    public View contentView;
    public List<View> pages = new ArrayList<>();
    public ClipViewPager viewPager;
    /**
     * Stays null until setupPager creates it, so addPageDots must not run before that.
     */
    public List<RoundedTextView> pageDots ;
    public ViewGroup dotContainer;
    public LinearLayout touchContainer;
    public GuidePagerAdapter adapter;



    public MusicGuideDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.vivashow_home_music_guide_pop_window, null, false);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null){
            // Replaces the default dialog window background with a colorless ColorDrawable,
            // leaving just the inflated layout visible.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        View closeView = contentView.findViewById(R.id.viewClose);
        viewPager = contentView.findViewById(R.id.viewpager);
        touchContainer = contentView.findViewById(R.id.container);
        dotContainer = contentView.findViewById(R.id.viewGroup);
        View buttonView = contentView.findViewById(R.id.textViewButton);

        // Runs after the findViewById calls above because setupPager uses viewPager, dotContainer
        // and touchContainer.
        setupPager(context);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }

    /**
     * Adds one 6dp rounded dot per page to both dotContainer and pageDots in page order, so dot i
     * matches page i; the first dot gets the selected color to match the pager's starting item 0.
     * With no pages nothing is added.
     */
    public void addPageDots(Context context) {
        for (int i = 0; i < pages.size(); i++) {
            ImageView point = new ImageView(context);
            point.setLayoutParams(new FrameLayout.LayoutParams(ClickGuard.dpToPx(context, 6), ClickGuard.dpToPx(context, 6)));

            RoundedTextView roundPoint = new RoundedTextView(context);
            roundPoint.setLayoutParams(new FrameLayout.LayoutParams(ClickGuard.dpToPx(context, 6), ClickGuard.dpToPx(context, 6)));
            roundPoint.setCornerRadius(ClickGuard.dpToPx(context, 6));
            if (i == 0) {
                roundPoint.setSolidColor(context.getResources().getColor(R.color.color_00CC75));
            } else {
                roundPoint.setSolidColor(context.getResources().getColor(R.color.color_ffd8d8d8));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ClickGuard.dpToPx(context, 6), ClickGuard.dpToPx(context, 6)));


            lp.leftMargin = 5;
            lp.rightMargin = 5;
            //将小圆点追加进数组
            pageDots.add(roundPoint);
            //追加进指示器中
            dotContainer.addView(roundPoint, lp);
        }
    }

    /**
     * Recolors every dot so that only the one at curPos has the selected color; a position outside
     * 0..size-1 leaves all dots unselected.
     */
    public void selectDot(int curPos) {
        for (int i = 0; i < pageDots.size(); i++) {
            if (i == curPos) {
                pageDots.get(i).setSolidColor(context.getResources().getColor(R.color.color_00CC75));
            } else {
                pageDots.get(i).setSolidColor(context.getResources().getColor(R.color.color_ffd8d8d8));
            }
        }
    }

    public final void setupPager(Context context) {

        // The value is read as a JSON array of objects with a guideUrl field; entries that are not
        // objects or have an empty guideUrl are skipped, so three entries with one blank URL give
        // two pages.
        final String musicGuideUrl = ConfigCenter.getInstance().getString("RELEASE_MUSIC_GUIDE_URL_V_2_9_4");

        // If the value does not parse as a JSON array, the error is only printed and the dialog
        // carries on with zero pages and zero dots.
        try {
            JSONArray arr = new JSONArray(musicGuideUrl);
            if (arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    // 拿到所有的view
                    JSONObject object = arr.optJSONObject(i);
                    if (object != null) {
                        final String url = object.optString("guideUrl");
                        if (!TextUtils.isEmpty(url)) {
                            View view = LayoutInflater.from(context).inflate(R.layout.dialog_music_item_viewpager_layout, null);
                            GlideUtils.loadCroppedRoundedCorners((ImageView) view.findViewById(R.id.itemImageView), url, DensityUtils.dpToPx(8.0F), null);
                            pages.add(view);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created right before addPageDots fills it, so the dots correspond to the pages collected
        // above.
        pageDots = new ArrayList<>();

        addPageDots(context);

        //指定缓存页面数
        viewPager.setOffscreenPageLimit(7);
        viewPager.setPageMargin(ClickGuard.dpToPx(context, 10));
        //限制viewPager宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ClickGuard.dpToPx(context, 90), LinearLayout.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(params);
        adapter = new GuidePagerAdapter();

        viewPager.setAdapter(adapter);
        // Passing true reverses the drawing order of pages, and GuidePageTransformer shrinks pages
        // as they move away from the center.
        viewPager.setPageTransformer(true, new GuidePageTransformer());
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot row in step with the page the user lands on.
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        // Hands each touch on the surrounding container to the pager, so swipes outside the
        // pager's 90dp width still turn pages; the pager's result tells the container whether the
        // event was consumed.
        touchContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public void show() {
        super.show();

        Animation openAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        contentView.startAnimation(openAnim);
        // The flag is written on every show, after super.show, so anything reading it sees that
        // the guide has been displayed.
        PreferenceUtils.putBoolean("show_music_guide_dialog", true);
    }


    /**
     * Serves the prebuilt views in pages: instantiateItem attaches the view for a position and
     * returns that same view as its key, which is why isViewFromObject compares by identity, and
     * destroyItem detaches it so it can be attached again later.
     */
    public class GuidePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    /**
     * Scales pages down as they leave the center. Within one page width the factor is max(0.9, 1 -
     * |position|), so it reaches 0.9 at |position| 0.1 and stays there; pages farther out are set
     * to the scale field, also 0.9.
     */
    public class GuidePageTransformer implements ViewPager.PageTransformer {

        /**
         * 两边视图scale
         */
        public static final float MIN_SCALE = 0.9f;

        public static final float CENTER_RATIO = 0.5f;
        public float scale = MIN_SCALE;


        @Override
        public void transformPage(@NonNull View page, float position) {

            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setScaleX(scale);
                page.setScaleY(scale);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // For a 200x300 page at position 0.05: scaleFactor is 0.95, vertMargin 7.5 and
                // horzMargin 5, so translationX is -5 + 3.75 = -1.25, nudging right-hand pages
                // toward the center, while left-hand pages shift by the mirrored amount.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }

    }
}
