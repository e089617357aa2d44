/*
 * Lists FAQ entries, each with an HTML title and an HTML body rendered in a WebView. Whether an
 * entry is expanded is read from the item's isselected flag on every bind. The adapter never
 * changes that flag itself. A tap only reports the row position to the FaqListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.Model.Faq.FaqResponse;
import com.ws.areon.R;

import listener.FaqListener;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder>{

    Context context;
    List<FaqResponse> items;
    FaqListener listener;

    public FaqAdapter(Context context, List<FaqResponse> items, FaqListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, final int position) {
        bindItem(holder,position);
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_faq_layout, parent, false);
        return new FaqAdapter.FaqViewHolder(view);
    }

    private void bindItem(final FaqAdapter.FaqViewHolder holder, final int position) {

        // The title is trimmed and parsed as HTML, so markup in it is rendered as styled text
        // rather than shown as tags.
        holder.title.setText(Html.fromHtml(items.get(position).getFaqTitle().trim()));
        String data = items.get(position).getFaqBody().trim();
        WebSettings webSettings = holder.webView.getSettings();
        // JavaScript is enabled on every bind, so scripts inside FAQ bodies can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The body is loaded on every bind, even when the row is collapsed and the WebView is
        // hidden.
        holder.webView.loadDataWithBaseURL("","" +data+"","text/html", "UTF-8",""); //webView method

        // The plain desc view is hidden in both branches. An expanded row shows the WebView with a
        // down arrow, and a collapsed row hides it and shows a right arrow.
        if (items.get(position).isselected){
            holder.desc.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            holder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.down_arrows));
        }else {
            holder.desc.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
            holder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.right_arrow));
        }


        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the position captured at bind time. Any expand or collapse has to be
                // done by the listener updating isselected and refreshing the list.
                listener.onFaqClick(position);


            }
        });

    }

    public class FaqViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView desc;
        private WebView webView;
        private ImageView arrow;
        private View mainView;

        public FaqViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            arrow = itemView.findViewById(R.id.arrow);
            mainView = itemView.findViewById(R.id.mainview);
            webView = itemView.findViewById(R.id.webViewData);

        }
    }
}
