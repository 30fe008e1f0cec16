package dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The input view of the tool box's mock dialogs: a text field and an OK button that hands the
 * entered text to the listener.
 */
public class MockDialogHelper {

    public interface Listener {
        void onInput(String text);
    }

    public final int type;
    public Context context;
    public Listener listener;

    public MockDialogHelper(int type) {
        this.type = type;
    }

    public View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(context);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInput(input.getText().toString());
            }
        });
        layout.addView(input);
        layout.addView(ok);
        return layout;
    }
}
