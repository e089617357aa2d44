/*
 * RecyclerView adapter that inflates custom_fail_reason_layout for each row and puts the reason
 * text of the model at that position into the row's txtReason view, which each holder looks up
 * once.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.Model.FailReason.FailReasonModel;
import com.ws.areon.R;

import java.util.List;

/**
 * Lists the reasons of a paid but failed recharge (FailPolicy of the DoRecharge reply).
 */
public class FailReasonAdapter extends RecyclerView.Adapter<FailReasonAdapter.ViewHolder> {

    private final Context context;
    private final List<FailReasonModel> reasons;

    /**
     * The raw list is stored as given, not copied; its elements must be FailReasonModel, and a
     * null list shows no rows.
     */
    public FailReasonAdapter(Context context, List reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_fail_reason_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtReason.setText(reasons.get(position).getReason());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return reasons == null ? 0 : reasons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtReason;

        public ViewHolder(View itemView) {
            super(itemView);
            txtReason = itemView.findViewById(R.id.txtReason);
        }
    }
}
