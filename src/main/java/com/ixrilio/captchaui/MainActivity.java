/*
 * Hosts a captcha screen: on creation it inflates the layout, registers itself as listener on the
 * embedded CaptchaLayout, and wires a button that opens a captcha through Builder with the same
 * listener. A successful verification shows a short toast, and dismissal does nothing.
 */
package com.ixrilio.captchaui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public final class MainActivity extends AppCompatActivity implements CaptchaLayout.CaptchaListener {

    public HashMap viewCache;

    /**
     * Looks a view up by id once and keeps it in viewCache, which is created on first use; a null
     * result is stored too, but it is looked up again on each call because null counts as a miss.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        ((CaptchaLayout) findCachedView(R.id.captcha_layout)).setOnButtonClickedListener(this);
        findCachedView(R.id.verify_request_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new Builder(MainActivity.this).setCaptchaListener(MainActivity.this).show();
            }
        });
    }

    @Override
    public void onCaptchaVerified() {
        Toast.makeText(this, "Everything is awesome", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCaptchaDismissed() {
    }
}
