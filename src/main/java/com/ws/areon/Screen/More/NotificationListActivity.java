/*
 * Lists the notifications stored by AreonDbHelper and lets the user delete all of them. onCreate
 * builds the views first, then calls loadNotifications, then attaches the click listeners.
 * loadNotifications reads the database into notifications and shows either the RecyclerView with
 * the Clear button or the empty view. The Clear button opens showClearAllDialog, whose Yes handler
 * clears the database and calls loadNotifications again, so one method serves both the first
 * display and every refresh.
 */
package com.ws.areon.Screen.More;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CrashHandler;
import app.common.NetworkHelper;
import app.ui.adapter.NotificationAdapter;
import database.AreonDbHelper;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import androidx.activity.EdgeToEdge;

import java.util.ArrayList;
import java.util.List;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Activity to display list of notifications stored in database.
 *
 * Features:
 * - RecyclerView showing all notifications
 * - Clear All button with confirmation dialog
 * - Empty state when no notifications
 */
public class NotificationListActivity extends AppCompatActivity {

    // TAG Name for Screen
    public static final String TAG = NotificationListActivity.class.getSimpleName();

    // Toolbar
    public Toolbar toolbar;
    public ImageView backButton;
    public TextView titleText;
    /**
     * Reuses the toolbar's txtHelp text view as the Clear action; it is hidden whenever the list
     * is empty.
     */
    public TextView clearAllButton;

    // Views
    public RecyclerView recyclerView;
    /**
     * Shown in place of recyclerView when the database returns no notifications.
     */
    public LinearLayout emptyView;

    // Network Connection Detector
    public NetworkHelper networkChecker;

    // Adapter
    public NotificationAdapter adapter;
    /**
     * Replaced on every loadNotifications call by the list the database returns; the empty list
     * made in initViews only holds the field until then.
     */
    public List notifications;

    /************************************************************************************************
     * @Override Methods
     ***********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For Screen Always On
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Enable edge-to-edge on Android 15 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Runs only on API 35 and above; the insets listener below sits under the same check,
            // so older versions keep the default window layout.
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_notification_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pads the root view by the system-bar insets on the left, top and right so the
            // toolbar is not drawn under the status bar; bottom padding is forced to 0.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (view, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pad for system bars except at the bottom - bottom content handled by individual components
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }

        // Crash Handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass()
                .getSimpleName()));

        // AREONApp Class
        AREONApp.trackScreen(getActivityContext(), TAG);

        // Order matters: loadNotifications sets visibility on views and setClickListeners attaches
        // to buttons that initViews looks up, so initViews must run first.
        initViews();
        loadNotifications();
        setClickListeners();
    }

    /************************************************************************************************
     * Helper Methods
     ***********************************************************************************************/

    private void initViews() {
        networkChecker = new NetworkHelper();

        // Toolbar
        toolbar = findViewById(R.id.toolbarMain);
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        clearAllButton = toolbar.findViewById(R.id.txtHelp);
        titleText = toolbar.findViewById(R.id.toolbarTitle);

        // Views
        recyclerView = findViewById(R.id.rvNotificationList);
        emptyView = findViewById(R.id.llNoNotificationList);

        // Initialize list
        notifications = new ArrayList<>();

        // Set title with localization
        titleText.setText(getResources().getString(R.string.notifications));

        // Set clear text with localization
        clearAllButton.setText(getResources().getString(R.string.txt_clear));
    }

    /**
     * Rebuilds the screen from the database. With, say, 3 stored rows, the list and the Clear
     * button show and a new adapter is bound; with 0 rows only the empty view shows. Each
     * non-empty call creates a fresh adapter and layout manager rather than updating the old ones.
     */
    private void loadNotifications() {
        // Query notifications from DB
        notifications = AreonDbHelper.getNotifications();

        if (notifications.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            clearAllButton.setVisibility(View.VISIBLE);

            // Setup adapter
            adapter = new NotificationAdapter(getActivityContext(), notifications);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // The old adapter stays attached to the RecyclerView, but the view is hidden, so rows
            // from before a Clear All are not visible.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            clearAllButton.setVisibility(View.GONE);
        }
    }

    // Get Activity Context
    public final NotificationListActivity getActivityContext() {
        // Returns this activity for every call that needs a Context.
        return NotificationListActivity.this;
    }

    /** Show confirmation dialog for clearing all notifications */
    public final void showClearAllDialog() {
        final Dialog dialogClearAll = new Dialog(getActivityContext());
        dialogClearAll.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogClearAll.setContentView(R.layout.dialog_clear_all_notification);
        dialogClearAll.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back press or tapping outside does nothing; the dialog closes only
        // through No or Yes.
        dialogClearAll.setCancelable(false);
        dialogClearAll.show();

        TextView txtNo = dialogClearAll.findViewById(R.id.txtNo);
        TextView txtYes = dialogClearAll.findViewById(R.id.txtYes);

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClearAll.dismiss();
            }
        });

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then clears the database and reloads; with no rows left, the
                // reload hides the list and the Clear button.
                dialogClearAll.dismiss();
                // Clear all notifications from DB
                AreonDbHelper.clearNotifications();
                // Refresh the list
                loadNotifications();
            }
        });
    }

    // Set All View Click Listener
    private void setClickListeners() {
        // Back Button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without setting a result.
                finish();
            }
        });

        // Clear All Button
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearAllDialog();
            }
        });
    }
}
