/*
 * Keeps at most one non-cancelable progress dialog in a static field. show() first hides any
 * earlier dialog, and hide() dismisses it and clears the field.
 */
package utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog for the CCAvenue screen.
 */
public class LoadingDialog {

    /**
     * Because the field is static, it holds the Context the dialog was made with until hide()
     * clears it.
     */
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        hide();
        // A finishing activity gets no new dialog, and the old dialog is already gone by this
        // point.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception ignored) {
        }
        dialog = null;
    }
}
