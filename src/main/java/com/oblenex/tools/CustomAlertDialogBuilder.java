package com.oblenex.tools;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The builder of Molar's number dialog.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

    public CustomAlertDialogBuilder(Context context) {
        super(context);
    }
}
