// Stand-in for the Facebook SDK core (com.facebook): the SDK's own activity, which nothing here
// starts; the app only tests for it.
package com.facebook;

import androidx.fragment.app.FragmentActivity;

public class FacebookActivity extends FragmentActivity {
}
