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
        for (java.io.File f : new java.io.File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles()) System.err.println("FILE " + f + " " + new String(java.nio.file.Files.readAllBytes(f.toPath())).replaceAll("\n", " ").substring(0, 600));
        System.err.println("ERRREPORTS " + server.errorReports());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) { TextView m = d.findViewById(R.id.txtMessage); System.err.println("DIALOG " + (m == null ? d : m.getText())); }
        System.err.println("COUNTRIES " + database.AreonDbHelper.getCountries().size());
        server.stop();
    }
}
