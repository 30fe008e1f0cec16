/*
 * Callback for a click on a list item, passing its view, position and an object.
 */
package app.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position, Object obj);
}
