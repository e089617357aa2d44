/*
 * Shows a read-only list of notifications, each row holding a title and a description from a
 * NotificationResult. Rows have no click handling, so the adapter only reads the list it was given
 * and binds text.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.Model.Notification.NotificationResult;
import com.ws.areon.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;
    List<NotificationResult> items;

    public NotificationAdapter(Context context, List<NotificationResult> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_notification_list_layout, parent, false);
        return new NotificationViewHolder(view);
    }

    private void bindItem(final NotificationViewHolder holder, final int position) {

        // Both text fields are overwritten on every bind, so a recycled row never shows the
        // previous notification's text.
        final NotificationResult item = items.get(position);

        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
    }

    /**
     * Holds the two text views looked up once when a row is inflated.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txtNotificationTitle);
            description = itemView.findViewById(R.id.txtNotificationDescription);
        }
    }
}
