/*
 * Lists countries in a RecyclerView and narrows them by name. Both lists start as the same
 * constructor list. The filter scans allItems, and publishResults swaps displayedItems for the
 * match list and refreshes, so getItemCount and onBindViewHolder read displayedItems while
 * allItems stays the full source. Each bound row passes its own country to the listener on tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.R;

import listener.CountrySelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Country rows (flag, name, dial code); the filter matches the name, and a row tap calls
 * CountrySelectListener.onCountrySelected.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> implements Filterable {

    Context context;
    /**
     * The full list the filter searches; only the constructor assigns it.
     */
    List<CountryListResponse> allItems;
    /**
     * What the RecyclerView shows: the constructor list until the first filter result, then the
     * latest match list.
     */
    List<CountryListResponse> displayedItems;
    CountrySelectListener listener;
    CountryFilter filter = new CountryFilter();

    public CountryAdapter(Context context, List<CountryListResponse> items, CountrySelectListener listener) {
        this.context = context;
        this.allItems = items;
        this.displayedItems = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_country_layout, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        final CountryListResponse item = displayedItems.get(position);
        holder.name.setText(item.getCountryName());
        // The plus sign is added here, so a stored value such as 44 shows as +44.
        holder.dialCode.setText("+" + item.getCountryDailcode());
        if (item.getCountryImage() != null && !item.getCountryImage().isEmpty()) {
            Picasso.get().load(item.getCountryImage()).into(holder.flag);
        } else {
            // Clears the flag so a recycled holder does not keep the previous country's image.
            holder.flag.setImageDrawable(null);
        }
        // A new listener is set on every bind so it captures this position's item, not the one the
        // holder showed before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountrySelected(item);
            }
        });
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        ImageView flag;
        TextView name;
        TextView dialCode;
        LinearLayout container;

        public CountryViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.imgCountryFlag);
            name = itemView.findViewById(R.id.txtCountryName);
            dialCode = itemView.findViewById(R.id.txtCountryDialCode);
            container = itemView.findViewById(R.id.llCountryRow);
        }
    }

    private class CountryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both sides makes the match case-insensitive, so "ind" matches "India"
            // and "Indonesia". A null or empty query matches every named country, since
            // contains("") is true.
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            ArrayList<CountryListResponse> matches = new ArrayList<>();
            for (CountryListResponse country : allItems) {
                // A country with a null name is never matched, even by an empty query.
                if (country.getCountryName() != null && country.getCountryName().toLowerCase().contains(query)) {
                    matches.add(country);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter runs performFiltering on a worker thread and this method afterwards
            // on the UI thread; the match list replaces the shown list wholesale.
            displayedItems = (List<CountryListResponse>) results.values;
            notifyDataSetChanged();
        }
    }
}
