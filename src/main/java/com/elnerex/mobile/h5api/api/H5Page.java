package com.elnerex.mobile.h5api.api;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;

/**
 * One open H5 page.
 */
public interface H5Page {
    FragmentActivity getActivity();

    Bundle getParams();

    /** The url the page was opened with. */
    String getUrl();

    H5Bridge getBridge();
}
