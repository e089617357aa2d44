/*
 * Runs a CCAvenue payment inside a WebView and hands the outcome back to the calling activity.
 * onCreate posts access_code, order_id and customer_identifier to rsa_key_url and keeps the reply
 * as rsaKey. Unless that reply carries an error marker, PaymentTask encrypts amount and currency
 * with it into encVal, then posts a form of intent extras plus enc_val to TRANS_URL. When the
 * response-handler page loads, injected script passes its HTML to processHTML, which picks a
 * status, sets the result and finishes. rsaKey and encVal are shared across these steps and must
 * be set in that order.
 */
package com.ws.areon.ccavenue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import utility.Crypto;
import utility.Encoder;
import utility.LoadingDialog;

public class CCAvenueActivity extends AppCompatActivity {

	public Intent mainIntent;
	public String encVal, rsaKey;

	/**
	 * Reads a string extra for the POST body: a missing extra, a null value or the text "null" in
	 * any case gives an empty string; otherwise the value is URL-encoded as UTF-8, so "A B&C"
	 * becomes "A+B%26C". An encoding failure also yields an empty string.
	 */
	public String info(final String key) {
		String value = mainIntent.hasExtra(key) && mainIntent.getStringExtra(key) != null && !mainIntent.getStringExtra(key).toLowerCase().equals("null") ? mainIntent.getStringExtra(key) : "";
		try {
			return !value.isEmpty() ? URLEncoder.encode(value, "UTF-8") : "";
		} catch (final UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Fetches the key with a form POST whose fields come from getParams; the reply decides whether
	 * PaymentTask runs or an error dialog closes the screen.
	 */
	public void initRSASecure(final String access_code, final String order_id, final String customer_identifier) {

		LoadingDialog.show(CCAvenueActivity.this, "Loading...");

		StringRequest stringRequest = new StringRequest(Request.Method.POST, mainIntent.getStringExtra("rsa_key_url"), new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				handleResponse(response);
			}

			public void handleResponse(final String response) {

				LoadingDialog.hide();
				if (response != null && !response.equals("")) {
					rsaKey = response;

					// A reply containing the !ERROR! marker is shown in a dialog, and dismissing
					// it finishes the activity, so no payment page is opened.
					if (rsaKey.contains("!ERROR!")) {
						showError(rsaKey);
					} else {
						final PaymentTask paymentTask = new PaymentTask();
						paymentTask.execute();
					}
				} else {
					final String error = "No response";
					showError(error);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				LoadingDialog.hide();
			}
		}) {


			@Override
			public Map getParams() {

				final Map<String, String> params = new HashMap<>();
				params.put("access_code", access_code);
				params.put("order_id", order_id);
				params.put("customer_identifier", customer_identifier);


				return params;
			}

		};
		// Allows one retry after a 30-second timeout; with backoff multiplier 1.0 Volley doubles
		// the timeout, so the retry waits up to 60 seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		Volley.newRequestQueue(CCAvenueActivity.this).add(stringRequest);
	}

	public void showError(final String error) {
		AlertDialog alertDialog = new AlertDialog.Builder(CCAvenueActivity.this).create();
		alertDialog.setTitle("Error!!!");
		// Newline characters are removed before display, so "line1\nline2" appears as
		// "line1line2".
		alertDialog.setMessage(error.contains("\n") ? error.replaceAll("\\\n", "") : error);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertDialog.show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) EdgeToEdge.enable(this);
		setContentView(R.layout.ccavenue_activity);

		// On API 35 and above, where edge-to-edge is enabled, the root view is padded by the
		// system-bar insets on left, top and right, leaving the bottom unpadded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(insets.left, insets.top, insets.right, 0);
			return windowInsets;
		});

		AREONApp.trackScreen(CCAvenueActivity.this, "CCAvenueActivity");

		//generating params and perform operation
		mainIntent = getIntent();

		// mainIntent must be assigned before this call, because info and PaymentTask read their
		// extras from it.
		initRSASecure(mainIntent.getStringExtra("access_code"), mainIntent.getStringExtra("order_id"), mainIntent.getStringExtra("customer_identifier"));
	}

	public class PaymentTask extends AsyncTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.show(CCAvenueActivity.this, "Loading...");
		}

		@Override
		public Void doInBackground(Void... voids) {
			// Encrypts only when a key is present and lacks ERROR; otherwise encVal is left
			// unchanged.
			if (!Encoder.nullToEmpty(rsaKey).equals("") && Encoder.nullToEmpty(rsaKey).indexOf("ERROR") == -1) {

				StringBuffer vEncVal = new StringBuffer("");
				vEncVal.append(Encoder.param("amount", mainIntent.getStringExtra("amount")));
				vEncVal.append(Encoder.param("currency", mainIntent.getStringExtra("currency")));
				// Encoder.param output for amount and currency is joined, its final character
				// dropped, and the result encrypted with the fetched key.
				encVal = Crypto.encrypt(vEncVal.substring(0, vEncVal.length() - 1), rsaKey);
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			LoadingDialog.hide();
			WebView mWebView = findViewById(R.id.webview);

			WebSettings settings = mWebView.getSettings();
			// JavaScript must be on for the script injected in onPageFinished to run and call the
			// HTMLOUT bridge registered below.
			settings.setJavaScriptEnabled(true);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mWebView.getSettings().setSafeBrowsingEnabled(true);
			final class MyJavaScriptInterface {

				@JavascriptInterface
				public void processHTML(final String html) {
					String status = null;
					boolean isSuccess = false;
					// Checks the lowercased page for success, then fail, then aborted; the first
					// match wins, and a page with none of them is reported as failed.
					if (html.toLowerCase(Locale.ROOT).contains("message=success")) {
						status = "Transaction Successful!";
						isSuccess = true;
					} else if (html.toLowerCase(Locale.ROOT).contains("message=fail")) {
						status = "Transaction Declined!";
					} else if (html.toLowerCase(Locale.ROOT).contains("message=aborted")) {
						status = "Transaction Cancelled!";
					} else {
						status = "Transaction failed";
					}
					Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();

					Intent mIntent = new Intent();
					mIntent.putExtra("STATUS", status);
					mIntent.putExtra("ISSUCEESS", isSuccess);
					mIntent.putExtra("MSG", html);
					// RESULT_OK is set for every outcome; callers tell success from failure by the
					// ISSUCEESS extra, and MSG carries the whole page HTML.
					setResult(RESULT_OK, mIntent);
					finish();


				}
			}
			mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(mWebView, url);
					LoadingDialog.hide();

					// Only the response-handler page is read; its html element's inner HTML,
					// wrapped in head tags, is passed to processHTML.
					if (url.contains("ccResponseHandller/Index")) {
						mWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					LoadingDialog.show(CCAvenueActivity.this, "Loading...");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// upi: links are handed to another app through ACTION_VIEW instead of being
					// loaded in the WebView.
					if (url.startsWith("upi:")) {
						Intent upiIntent = new Intent(Intent.ACTION_VIEW);
						upiIntent.setData(Uri.parse(url));
						startActivity(upiIntent);
						return true;
					}
					return false; // Let WebView handle other URLs
				}
			});


			// Builds the form body from intent extras via info, so a missing extra posts as an
			// empty value; every value is URL-encoded, so getBytes yields plain ASCII.
			String postData = "";
			try {
				postData = "access_code=" + info("access_code");
				postData += "&merchant_id=" + info("merchant_id");
				postData += "&order_id=" + info("order_id");
				postData += "&redirect_url=" + info("redirect_url");
				postData += "&cancel_url=" + info("cancel_url");
				postData += "&billing_name=" + info("billing_name");
				postData += "&billing_email=" + info("billing_email");
				postData += "&billing_address=" + info("billing_address");
				postData += "&billing_zip=" + info("billing_zip");
				postData += "&billing_city=" + info("billing_city");
				postData += "&billing_state=" + info("billing_state");
				postData += "&billing_country=" + info("billing_country");
				postData += "&billing_tel=" + info("billing_tel");
				postData += "&enc_val=" + URLEncoder.encode(encVal, "UTF-8");

				mWebView.postUrl(mainIntent.getStringExtra("TRANS_URL"), postData.getBytes());
			} catch (final UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

	}
}
