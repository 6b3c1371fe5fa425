/*
 * Shows a non-cancelable dialog holding only a spinner and hides it again. The caller keeps the
 * dialog that showLoading returns and passes it to dismissLoading, which ignores a null or already
 * hidden dialog.
 */
package com.rentalio.component.redbag;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.rentalio.R;

/**
 * The loading spinner shown while a red packet is being opened.
 */
public class DialogUtils {

    public static Dialog showLoading(Context context) {
        Dialog dialog = new Dialog(context, R.style.RedDialog);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
