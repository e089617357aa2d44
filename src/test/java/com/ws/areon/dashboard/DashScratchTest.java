package com.ws.areon.dashboard;

import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import com.ws.areon.AppTestRunner;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import backend.BackendServer;

@RunWith(AppTestRunner.class)
public class DashScratchTest {
    static String dump(android.view.View v) { if (v instanceof TextView) return ((TextView) v).getText() + ";"; if (v instanceof android.view.ViewGroup) { StringBuilder b = new StringBuilder(); for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(dump(((android.view.ViewGroup) v).getChildAt(i))); return b.toString(); } return ""; }
    @Test
    public void scratch() throws Exception {
        BackendServer server = BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, TestSupport.DEMO_PASSWORD);
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.err.println("PREFS " + context.getSharedPreferences("x", 0));
        for (java.io.File f : new java.io.File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles()) { String x = new String(java.nio.file.Files.readAllBytes(f.toPath())); for (String l : x.split("\n")) if (l.contains("REFERRAL") || l.contains("Charge") || l.contains("TotalCountry") || l.contains("ShowSocial")) System.err.println("PREF " + l); }
        for (java.util.Map<String,String> m : server.errorReports()) System.err.println("ERR " + m.get("requestcode") + " " + m.keySet() + " " + m.get("errormessage") + " | " + m.get("endpointurl"));
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) { System.err.println("DIALOG " + d.isShowing() + " " + dump(d.getWindow().getDecorView())); }
        System.err.println("COUNTRIES " + database.AreonDbHelper.getCountries().size());
        server.stop();
    }
}
