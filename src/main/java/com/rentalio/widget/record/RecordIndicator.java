/*
 * Builds the recording dialog in code: a horizontal ProgressBar scaled 0 to 7 for the voice level,
 * above a white state text, on a translucent dark panel. showDialog must be called first. Before
 * it, and again after dismiss, the level and state methods do nothing because they check dialog.
 * The caller switches the text through showRecording, showWantToCancel and showTooShort as the
 * touch moves.
 */
package com.rentalio.widget.record;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalio.R;

/**
 * Dialog shown while a voice message is recorded: the voice level (1..7) and what releasing will do.
 */
public class RecordIndicator {
    private Context context;
    private Dialog dialog;
    private TextView stateText;
    private ProgressBar levelBar;

    public RecordIndicator(Context context) {
        this.context = context;
    }

    public void showDialog() {
        dialog = new Dialog(context, R.style.RedDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xCC212121);
        // This is 24 dp in pixels. It is used for the padding and, times five, for the bar width:
        // at density 3 that gives 72 px of padding and a 216 px wide bar.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        levelBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // ProgressBar clamps a level above 7 to the maximum.
        levelBar.setMax(7);
        layout.addView(levelBar, new LinearLayout.LayoutParams(padding * 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        layout.addView(stateText);
        dialog.setContentView(layout);
        // Sets the initial text before the dialog appears.
        showRecording();
        dialog.show();
    }

    public void updateVoiceLevel(int level) {
        if (dialog != null) {
            levelBar.setProgress(level);
        }
    }

    public void showRecording() {
        setState("手指上滑，取消发送");
    }

    public void showWantToCancel() {
        setState("松开手指，取消发送");
    }

    public void showTooShort() {
        setState("录音时间过短");
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so later level or state updates are
        // ignored until showDialog runs again.
        dialog = null;
    }

    private void setState(String text) {
        if (dialog != null) {
            stateText.setText(text);
        }
    }
}
