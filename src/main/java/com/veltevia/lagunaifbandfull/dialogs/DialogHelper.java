/*
 * Builds and shows a MaterialDialogs dialog with the given content and an OK button; the
 * two-argument form passes a null title, which leaves the title unset.
 */
package com.veltevia.lagunaifbandfull.dialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows a message in a dialog with one OK button.
 */
public class DialogHelper {

    public static void showMessage(Context context, String content) {
        showMessage(context, null, content);
    }

    public static void showMessage(Context context, String title, String content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).content(content).positiveText("OK");
        if (title != null) builder.title(title);
        builder.show();
    }
}
