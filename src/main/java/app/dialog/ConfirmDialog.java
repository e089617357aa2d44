/*
 * Builds a title-less dialog from custom_code_alert_dialog_layout, fills its message with the
 * confirm_continue string, and wires the yes and no views to the stored Listener. Each answer
 * dismisses the dialog before the matching callback runs.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ws.areon.R;

/**
 * Yes/No confirmation dialog; the answer goes to the Listener.
 */
public class ConfirmDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public Activity activity;
    public Listener listener;

    public ConfirmDialog(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Each call creates and shows a new Dialog; the caller may keep the returned one to dismiss it
     * later.
     */
    public Dialog show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_code_alert_dialog_layout);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside taps do not close it, so the listener always hears one of the
        // two answers.
        dialog.setCancelable(false);
        dialog.show();
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView txtNo = dialog.findViewById(R.id.txtNo);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(activity.getString(R.string.confirm_continue));

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a callback that opens another screen or dialog
                // does not leave this one on top.
                dialog.dismiss();
                listener.onConfirm();
            }
        });

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        return dialog;
    }
}
