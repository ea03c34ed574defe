/*
 * Shows a dialog with a text field and an OK button, built in code with no layout resource. OK
 * passes a non-empty text to the callback as a white TextItem. Empty text adds nothing, but the
 * dialog still closes. The field is cleared on every OK, so reopening the same dialog starts
 * empty.
 */
package framework.platform.sdk.app.ui.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import framework.platform.sdk.app.ui.photoeditor.core.TextItem;

/**
 * Asks for a text; OK hands it to the callback as a white text item.
 */
public class TextEditDialog extends Dialog {

    public interface Callback {
        void addTextItem(TextItem item);
    }

    public TextEditDialog(Context context, Callback callback) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(context);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        layout.addView(editText);
        layout.addView(ok);
        setContentView(layout);
        ok.setOnClickListener(v -> {
            String text = editText.getText().toString();
            // An empty field adds no item, yet the dialog below still clears and closes.
            if (!TextUtils.isEmpty(text)) {
                callback.addTextItem(new TextItem(text, Color.WHITE));
            }
            // The field is cleared before dismiss, so the next show of this dialog starts blank.
            editText.setText(null);
            dismiss();
        });
    }
}
