/*
 * Loads the list of help videos from the server, shows it in a RecyclerView and opens a chosen
 * video in YouTubePlayerActivity. onCreateView starts loadVideos when the network is up.
 * loadVideos posts to the HelpVideoMaster endpoint with this fragment as callback, and
 * handleResponse decrypts and parses the reply into videos before showVideos binds it. Failures
 * arrive in handleResponse or handleStringResponse, which show a dialog and send an error report.
 * Row clicks reach onVideoClick through the listener field, which onCreateView sets to this
 * fragment.
 */
package app.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.Help.VideoHelpModel;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.Home.YouTubePlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.adapter.VideoHelpAdapter;
import common.AppUtils;
import app.common.Logger;
import app.common.NetworkHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.VideoClickListener;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

public class VideoHelpFragment extends Fragment implements ErrorReportCallback, VideoClickListener {

    public View rootView;
    /**
     * Shared by handleResponse, which refills it, and by the adapter built in showVideos, which is
     * handed this same list.
     */
    public List<VideoHelpModel> videos = new ArrayList<>();
    public VideoHelpAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public VideoClickListener listener;
    public Context context;
    public NetworkHelper networkChecker;
    public static final String TAG = "r";

    @Override
    public void handleResponse(Object response, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {
        // Only request code 1048, the one loadVideos sends, is handled. A response that is not a
        // ResponseResult is ignored.
        if (requestCode == 1048) {
            if (response instanceof ResponseResult) {
                ResponseResult rr = (ResponseResult) response;
                // A code of 0 takes the decrypt path. Any other code shows rr's display message
                // and reports it.
                if (rr.getCode() == 0) {
                    try {
                        // The IV comes with the response, and the key label passed here matches
                        // the one loadVideos gives ServiceCallUtils.
                        String decryptedString = ApiCrypto.decrypt(rr.getMessage(), rr.getIV(), "_HelpVideoMaster");
                        Logger.logError("ResultL: " + decryptedString);
                        // The decrypted text must be a JSON array. Each element is mapped to
                        // VideoHelpModel by Gson and replaces what videos held from an earlier
                        // load of this fragment's view.
                        JSONArray jsonArray = new JSONArray(decryptedString);
                        videos.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = jsonArray.getJSONObject(i);
                            VideoHelpModel model = new Gson().fromJson(dataObject.toString(), VideoHelpModel.class);
                            videos.add(model);
                        }
                        showVideos();
                    } catch (Exception e) {
                        // Decrypt, JSON and Gson failures all land here: the exception goes to
                        // Crashlytics, the user sees a generic message, and the raw response is
                        // reported.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        AppUtils.showMessageDialog(context, getResources().getString(R.string.message), false);
                        ErrorReporter.sendErrorReportText(context, responseCode,
                                rr.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, this);
                    }
                } else {
                    AppUtils.showMessageDialog(context, rr.getDisplayMessage(), false);
                    ErrorReporter.sendErrorReportText(context, responseCode, rr.toString(),
                            requestCode, endPoint, requestData, rr.getDisplayMessage(), cryptoKey, this);
                }
            }
        }
    }

    @Override
    public void handleStringResponse(String strErrorMessage, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {
        // Handles failures delivered as plain text; the same text is both shown to the user and
        // sent as the report's message.
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(context, strErrorMessage, false);
        ErrorReporter.sendErrorReportText(context, responseCode,
                strErrorMessage, requestCode, endPoint, requestData, strErrorMessage, cryptoKey, this);
    }

    @Override
    public void onVideoClick(VideoHelpModel item) {
        // The id is taken from the help link before the network check and is passed to the player
        // under the key VIDEO_Id.
        String id = AppUtils.getYoutubeVideoId(item.getHelpLink());
        if (networkChecker.isNetworkAvailable(getActivity())) {
            Intent intent = new Intent(getActivity(), YouTubePlayerActivity.class);
            intent.putExtra("VIDEO_Id", id);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            networkChecker.buildNoInternetDialog(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_help, null);
        context = getActivity();
        AREONApp.trackScreen(getActivity(), TAG);
        networkChecker = new NetworkHelper();
        // Stored so that showVideos can hand this fragment to VideoHelpAdapter as its click
        // listener.
        listener = this;

        recyclerView = rootView.findViewById(R.id.rvVideoList);
        emptyView = rootView.findViewById(R.id.llNoVideo);

        // Without a network, only the no-internet dialog is shown and no request is made.
        if (networkChecker.isNetworkAvailable(context)) {
            loadVideos();
        } else {
            networkChecker.buildNoInternetDialog(context);
        }
        return rootView;
    }

    public final void loadVideos() {
        // The request carries no parameters; the empty map is still logged and sent.
        HashMap params = new HashMap<>();
        Logger.logError("Encryption Param: " + params.toString());
        // Passing this as the callback and 1048 as the request code routes the reply to
        // handleResponse or handleStringResponse above.
        new ServiceCallUtils(context, "IRecharge/HelpVideoMaster",
                params, ResponseResult.class, "POST_NO_HEADER",
                this, true, 1048, "_HelpVideoMaster");
    }

    public final void showVideos() {
        // A null or empty list hides the RecyclerView and shows emptyView instead.
        if (videos != null && videos.size() > 0) {
            adapter = new VideoHelpAdapter(getActivity(), videos, listener);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            // Each load builds a new adapter, but the divider is added only while none exists, so
            // repeated loads do not stack dividers.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            }
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
