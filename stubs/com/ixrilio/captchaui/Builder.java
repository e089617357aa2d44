// Stand-in for the captchaui library: the dialog Builder.
package com.ixrilio.captchaui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the captchaui library's dialog Builder: show() opens a dialog holding a
 * CaptchaLayout. The right code closes it and calls onCaptchaVerified; Cancel or Back closes it
 * and calls onCaptchaDismissed; a wrong code keeps it open.
 */
public class Builder {
    public final Context context;
    public CaptchaLayout.CaptchaListener listener;
    /** The layout of the last dialog shown. */
    public CaptchaLayout layout;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder setCaptchaListener(CaptchaLayout.CaptchaListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        layout = new CaptchaLayout(context);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Type the code")
                .setView(layout)
                .create();
        layout.setOnButtonClickedListener(new CaptchaLayout.CaptchaListener() {
            @Override
            public void onCaptchaVerified() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCaptchaVerified();
                }
            }

            @Override
            public void onCaptchaDismissed() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCaptchaDismissed();
                }
            }
        });
        // Back key or a touch outside.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCaptchaDismissed();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
