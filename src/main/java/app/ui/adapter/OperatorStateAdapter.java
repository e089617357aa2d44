/*
 * Shows operator-state entries as a list of tappable names and narrows it by a case-insensitive
 * substring search on the operator name. The adapter keeps two lists. originalList holds the full
 * data, and filteredList is what RecyclerView counts and binds; both start as the same list object
 * passed to the constructor. OperatorFilter builds a new match list from originalList and, on
 * publish, swaps it into filteredList and redraws, so every search starts again from the full
 * data. A tap on a row hands that row's response to the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.Logger;
import listener.OperatorListener;

import com.ws.areon.Model.OperatorList.OperatorStateListResponse;
import com.ws.areon.R;

import java.util.ArrayList;
import java.util.List;

public class OperatorStateAdapter extends RecyclerView.Adapter<OperatorStateAdapter.OperatorViewHolder> implements Filterable {

    public Context context;
    /**
     * Raw list: every element must be an OperatorStateListResponse, because binding and filtering
     * cast each one to that type.
     */
    public List filteredList;
    public List originalList;
    public OperatorListener listener;


    public OperatorStateAdapter(Context context, List data, OperatorListener listener) {
        this.context = context;
        this.filteredList = data;
        this.originalList = data;
        this.listener = listener;
    }

    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.custom_operator_state_layout, parent, false);
        return new OperatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OperatorViewHolder holder, int position) {
        bindItem(holder, position);
    }


    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new OperatorFilter();
        }
        return filter;
    }

    public OperatorFilter filter = new OperatorFilter();

    public class OperatorFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            // Lowercasing both the constraint and each operator name makes the match
            // case-insensitive. An empty constraint matches every entry, since contains("") is
            // true, which brings back the full list. For example, "TEL" becomes "tel" and matches
            // a name such as "Star Tel".
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Matches against the full list, not the currently shown one
            final List list = new ArrayList<>(originalList.size());
            for (int i = 0; i < originalList.size(); i++) {
                if (((OperatorStateListResponse) originalList.get(i)).getOperatorname().toLowerCase().contains(filterString)) {
                    list.add(((OperatorStateListResponse) originalList.get(i)));
                }
            }

            results.values = list;
            results.count = list.size();


            Logger.logError("Search Data :" + ((ArrayList) results.values).size());
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. The match list replaces filteredList
            // while originalList stays untouched, and notifyDataSetChanged makes getItemCount and
            // binding read the new list.
            filteredList = ((ArrayList) results.values);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public class OperatorViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public RelativeLayout layoutView;

        public OperatorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtOperatorStateName);
            layoutView = itemView.findViewById(R.id.llOperatorState);
        }

    }

    public void bindItem(final OperatorViewHolder holder, int position) {
        // position indexes filteredList, so after a search it counts within the matches, not
        // within the full list.
        final OperatorStateListResponse response = (OperatorStateListResponse) filteredList.get(position);

        holder.nameView.setText(response.getOperatorname());

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOperatorStateSelected(response);
            }
        });


    }

}
