/*
 * Checks for an active network and shows a fixed no-internet alert.
 */
package app.common;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.ws.areon.R;

public class NetworkHelper {
    /**
     * Returns true whenever the connectivity service reports any active network info. A null
     * context returns false without touching the service.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null;
        }
        return false;
    }
    /**
     * Shows the dialog immediately through the builder and returns the builder. The dialog cannot
     * be cancelled, so its only way out is the OK button, whose empty listener relies on the
     * default dismiss on click.
     */
    public AlertDialog.Builder buildNoInternetDialog(Context context) {
        AlertDialog.Builder dialog =
                new AlertDialog.Builder(context)
                        .setTitle(R.string.app_name_text)
                        .setCancelable(false)
                        .setMessage(R.string.internet_error_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                            }
                        });
        dialog.show();
        return dialog;
    }
}
