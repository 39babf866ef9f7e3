package com.bravero.basecommom.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravero.iktchen.R;

/**
 * The app-wide device-error dialog. Only one is open at a time: showing it again updates its text.
 */
public final class DialogUtils {

    private static Dialog errorDialog;
    private static TextView errorText;
    private static Context errorContext;

    private DialogUtils() {
    }

    /** Shows message in the error dialog, opening it on ctx when none is open there. */
    public static void showErrorNotifyDialog(Context ctx, String message) {
        if (errorDialog != null && errorContext == ctx && errorDialog.isShowing()) {
            errorText.setText(message);
            return;
        }
        closeDialog();
        errorContext = ctx;
        new BaseDialog(ctx, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                errorDialog = dialog;
                errorText = contentView.findViewById(R.id.dl_content);
                errorText.setText(message);
                contentView.findViewById(R.id.dl_cancel).setVisibility(View.GONE);
                contentView.findViewById(R.id.db_confirm).setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(d -> {
                    if (errorDialog == dialog) {
                        errorDialog = null;
                        errorText = null;
                        errorContext = null;
                    }
                });
            }
        };
    }

    /** Closes the error dialog; does nothing when none is open. */
    public static void closeDialog() {
        if (errorDialog != null) {
            Dialog dialog = errorDialog;
            errorDialog = null;
            errorText = null;
            errorContext = null;
            dialog.dismiss();
        }
    }
}
