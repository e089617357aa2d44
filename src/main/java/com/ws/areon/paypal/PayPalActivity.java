/*
 * Starts a Braintree PayPal checkout from a client token passed in the TOKEN extra and writes each
 * step to an on-screen log. onCreate builds BraintreeClient and PayPalClient from the token,
 * registers this activity as the listener, then requests checkout. The success or failure callback
 * appends the nonce as JSON or the error message to log, shows it in statusText and hides the
 * progress bar. With no token, nothing is started and the log notes it.
 */
package com.ws.areon.paypal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalCheckoutRequest;
import com.braintreepayments.api.PayPalClient;
import com.braintreepayments.api.PayPalListener;
import com.google.gson.Gson;
import com.ws.areon.R;

public class PayPalActivity extends AppCompatActivity implements PayPalListener {


	public PayPalClient payPalClient;
	public String token = "";
	public ProgressBar progressBar;
	public TextView statusText;
	public BraintreeClient braintreeClient;
	public String log = "";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) EdgeToEdge.enable(this);
		setContentView(R.layout.paypal_activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(insets.left, insets.top, insets.right, 0);
			return windowInsets;
		});
		statusText = findViewById(R.id.txtTest);
		progressBar = findViewById(R.id.progressBar);
		// token stays empty when the intent lacks TOKEN, which takes the no-checkout branch below.
		if (getIntent() != null && getIntent().hasExtra("TOKEN")) token = getIntent().getStringExtra("TOKEN");
		log= "Test 16";

		if (!token.equals("")) {
			braintreeClient = new BraintreeClient(this, token);
			payPalClient = new PayPalClient(this, braintreeClient);
			// The listener is set before tokenizing so the result callbacks reach this activity.
			payPalClient.setListener(this);
			startPayPalCheckout();
		} else {
			log = log + "\n\nToken Not Found";
		}

		statusText.setText(log);

	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current; the token is read only in onCreate, so a new intent does not
		// restart checkout.
		this.setIntent(intent);

	}

	/**
	 * Launches the PayPal checkout flow
	 */
	private void startPayPalCheckout() {
		// The amount 1.00 and currency USD are fixed here, not taken from the intent.
		PayPalCheckoutRequest request = new PayPalCheckoutRequest("1.00");
		request.setCurrencyCode("USD");
		payPalClient.tokenizePayPalAccount(this, request);
	}

	@Override
	public void onPayPalSuccess(final PayPalAccountNonce payPalAccountNonce) {
		Gson gson = new Gson();
		String json = gson.toJson(payPalAccountNonce);
		log = log + "\n\nResponse1: " + json;
		statusText.setText(log);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPayPalFailure(final Exception error) {
		log = log + "\n\nError3: " + error.getMessage();
		statusText.setText(log);
		progressBar.setVisibility(View.GONE);
	}


}
