/*
 * Displays a searchable list of contacts, each row showing name, number and a fixed placeholder
 * icon. The constructor stores one list as both the full source (allItems) and the visible list
 * (displayedItems). Every row count, bind and click reads displayedItems. ContactFilter always
 * searches allItems and hands its result to publishResults, which swaps displayedItems and
 * redraws. Tapping a row passes that row's ContactDetail to the ContactListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.Logger;

import com.ws.areon.CustomViews.RoundedImageView.RoundedImageView;
import com.ws.areon.Model.ContactDetail.ContactDetail;
import com.ws.areon.R;

import listener.ContactListener;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> implements Filterable {

    /**
     * Created eagerly, so getFilter's null check only creates a new filter if this field has been
     * set to null.
     */
    ContactFilter filter=new ContactFilter();

    Context context;
    List<ContactDetail> allItems;
    List<ContactDetail> displayedItems;
    ContactListener listener;

    /**
     * Both list fields start as the same list object, so until a filter result is published,
     * changes made to the caller's list show up directly in the adapter.
     */
    public ContactAdapter(Context context, List<ContactDetail> items, ContactListener listener) {
        this.context = context;
        this.displayedItems = items;
        this.allItems = items;

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_front_contact_layout, parent, false);
        return new ContactViewHolder(view);
    }

    private void bindItem(final ContactViewHolder holder, final int position) {

        // Position indexes the currently displayed list, which after a search is the filtered list
        // rather than the full one.
        final ContactDetail item = displayedItems.get(position);

        // A missing name or number is cleared, so a recycled row never keeps the previous
        // contact's text.
        if (item.getContactName() != null && !item.getContactName().equalsIgnoreCase("")) {
            holder.name.setText(item.getContactName());
        } else {
            holder.name.setText("");
        }
        if (item.getContactNumber() != null && !item.getContactNumber().equalsIgnoreCase("")) {
            holder.number.setText(item.getContactNumber());
        } else {
            holder.number.setText("");
        }

        // Every row gets the same generic icon; the first-letter badge and circle are always
        // hidden, since a recycled row could have them visible.
        holder.firstChar.setVisibility(View.GONE);
        holder.circle.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_user));

        // The listener captures the item bound here; rebinding the row replaces it, so a click
        // always reports the contact currently shown.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContactSelected(item);
            }
        });

    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView image;
        private TextView name;
        private TextView number;
        private TextView firstChar;
        private RelativeLayout container;
        private ImageView circle;

        public ContactViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imgContactImage);
            name = itemView.findViewById(R.id.txtContactName);
            number = itemView.findViewById(R.id.txtContactNumber);
            firstChar = itemView.findViewById(R.id.txtFirstChar);
            container = itemView.findViewById(R.id.rlContactDetail);
            circle = itemView.findViewById(R.id.imgCircle);
        }
    }

    public Filter getFilter() {

        if(filter == null)
        {
            filter=new ContactFilter();
        }
        return filter;
    }

    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercasing both the query and the fields makes the match case-insensitive, so "ann"
            // matches "Anna". An empty query matches every contact that has a non-null name or
            // number.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // Sized to the full list because at most every contact can match.
            ArrayList<ContactDetail> filteredItems = new ArrayList<ContactDetail>(allItems.size());

            for(int i = 0, l = allItems.size() ; i < l; i++) {

                ContactDetail contact = allItems.get(i);

                String tempContactName = contact.getContactName();
                String tempContactNo = contact.getContactNumber();

                // Contacts may lack a name or a number
                if ((tempContactName != null && tempContactName.toLowerCase().contains(constraint))
                        || (tempContactNo != null && tempContactNo.toLowerCase().contains(constraint))) {
                    // A contact is kept if either the name or the number contains the query, so
                    // "555" can match on the number alone.
                    filteredItems.add(allItems.get(i));
                }
            }

            result.count = filteredItems.size();
            result.values = filteredItems;

            Logger.logError("Search Data :"+((ArrayList) result.values).size());

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the visible list is replaced; allItems is untouched, so the next query searches
            // the complete list again.
            displayedItems = (ArrayList<ContactDetail>)results.values;

            notifyDataSetChanged();
        }
    }


}
