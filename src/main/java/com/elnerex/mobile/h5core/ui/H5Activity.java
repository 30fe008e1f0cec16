/*
 * Hosts one H5 page. onCreate takes the session's H5Bundle, or the plain params extra when there
 * is no session, and builds an H5PageImpl. It stacks the page under an optional title view from
 * the provider table, tells the session's listeners and then loads the page. Back steps through
 * the WebView history and finishes only when no history is left. onDestroy tells the same
 * listeners before releasing the page, so both methods share one listener list fixed in onCreate.
 */
package com.elnerex.mobile.h5core.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.elnerex.mobile.h5api.api.H5Bundle;
import com.elnerex.mobile.h5api.api.H5Listener;
import com.elnerex.mobile.h5api.api.H5Title;
import com.elnerex.mobile.h5api.provided.H5ViewProvider;
import com.elnerex.mobile.h5core.core.H5PageImpl;
import com.elnerex.mobile.h5core.core.HybridServiceImpl;
import com.elnerex.mobile.h5core.manager.H5ProviderManagerImpl;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * The H5 container's page: shows one H5PageImpl under the title bar of the H5ViewProvider (when one
 * is set), tells the start's listeners of its creation and end, and goes back through the page
 * history before closing.
 */
public class H5Activity extends FragmentActivity {
    public static final String EXTRA_SESSION = "h5_session";
    public static final String EXTRA_PARAMS = "h5_params";

    /** Lets links the app names load without the page's confirmation. */
    public interface UrlCallback {
        boolean isSpecificUrl(String url);
    }

    /**
     * Held weakly, so this static field alone does not keep the callback from being collected;
     * readers must expect a cleared reference or null.
     */
    public static WeakReference<UrlCallback> callbackRef;

    private H5PageImpl page;
    /**
     * Empty by default, so the listener loops in onCreate and onDestroy run zero times when no
     * session bundle is found.
     */
    private List<H5Listener> listeners = Collections.emptyList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing session extra reads as 0. A null result makes the next line fall back to the
        // EXTRA_PARAMS bundle and leaves the listeners empty.
        H5Bundle bundle = HybridServiceImpl.takeSession(getIntent().getIntExtra(EXTRA_SESSION, 0));
        Bundle params = bundle != null ? bundle.getParams() : getIntent().getBundleExtra(EXTRA_PARAMS);
        if (bundle != null) {
            listeners = bundle.getListeners();
        }
        page = new H5PageImpl(this, params);
        H5ViewProvider viewProvider = (H5ViewProvider) H5ProviderManagerImpl.getInstance()
                .getProvider(H5ViewProvider.class.getName());
        H5Title title = viewProvider == null ? null : viewProvider.createTitleView();
        if (title == null) {
            setContentView(page.getWebView());
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // A view can have only one parent, and the provider's title view may already be
            // attached, so it is detached first; otherwise addView would throw.
            if (title.getContentView().getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) title.getContentView().getParent()).removeView(title.getContentView());
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title takes the full width and
            // its natural height.
            root.addView(title.getContentView(), new LinearLayout.LayoutParams(-1, -2));
            // Height 0 with weight 1 lets the WebView fill whatever height the title leaves.
            root.addView(page.getWebView(), new LinearLayout.LayoutParams(-1, 0, 1f));
            setContentView(root);
            // The title's back button goes through the dispatcher, so it gets the same
            // history-first handling as the system back.
            title.setOnBackClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
            page.setTitleView(title);
        }
        // Listeners get the page before load is called.
        for (H5Listener listener : listeners) {
            listener.onPageCreated(page);
        }
        page.load();
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (page.getWebView().canGoBack()) {
                    page.getWebView().goBack();
                } else {
                    finish();
                }
            }
        });
    }

    public H5PageImpl getPage() {
        return page;
    }

    @Override
    protected void onDestroy() {
        for (H5Listener listener : listeners) {
            listener.onPageDestroyed(page);
        }
        // Release follows the listeners, so onPageDestroyed still receives an unreleased page.
        page.release();
        super.onDestroy();
    }
}
