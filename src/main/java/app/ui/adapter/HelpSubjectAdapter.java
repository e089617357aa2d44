/*
 * Supplies help subjects to an AdapterView, showing each subject's title in a single text row. The
 * selected view and the drop-down rows are built by the same createView, so both look the same.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ws.areon.Model.Help.HelpSubjectResponse;
import com.ws.areon.R;

import java.util.ArrayList;
import java.util.List;

public class HelpSubjectAdapter extends BaseAdapter {

    Context context;
    List<HelpSubjectResponse> items = new ArrayList<>();

    public HelpSubjectAdapter(Context context, List<HelpSubjectResponse> items) {
        this.context = context;
        // Replaces the empty list created by the field initializer, so that initial list is only
        // used if no list is passed.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getDropDownView(int pos, View convertView, ViewGroup parent) {
        return createView(pos,convertView,parent);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        return createView(pos,view,parent);
    }

    private View createView(int pos, View convertView, ViewGroup parent){
        // Inflates a new row on every call and ignores convertView, so no rows are reused.
        final View v = LayoutInflater.from(context).inflate(R.layout.custom_help_subject_layout,parent, false);
        TextView subjectView = v.findViewById(R.id.txtHelpSubject);

        subjectView.setText(items.get(pos).getHelpTitle());
        return v;
    }
}
