package com.daltedex.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one button; pressing the button hands the dialog to the OnCloseListener.
 */
public class DalteDexTipsDialog extends Dialog {
    private final Button button;

    public interface OnCloseListener {
        void onClick(Dialog dialog);
    }

    public DalteDexTipsDialog(Context context, int themeResId, String content, final OnCloseListener listener) {
        super(context, themeResId);
        // The button is the only way out, so the listener always hears of the close.
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(content);
        layout.addView(text);
        button = new Button(context);
        button.setId(android.R.id.button1);
        button.setOnClickListener(v -> listener.onClick(DalteDexTipsDialog.this));
        layout.addView(button);
        setContentView(layout);
    }

    public void setCommomButton(String text) {
        button.setText(text);
    }
}
