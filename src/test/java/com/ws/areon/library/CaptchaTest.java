/*
 * Checks the captcha library's demo screen end to end: pressing the verify request button shows a
 * dialog holding a CaptchaLayout, which is found by searching the dialog's view tree. A wrong
 * entry must leave the dialog open with no toast, while the shown code typed in lower case must
 * close it and show the success toast.
 */
package com.ws.areon.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilio.captchaui.CaptchaLayout;
import com.ixrilio.captchaui.MainActivity;
import com.ixrilio.captchaui.R;
import com.ws.areon.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The captcha screen: its verify button opens the code dialog, which takes the right code only. */
@RunWith(AppTestRunner.class)
public class CaptchaTest {

    @Test
    public void captchaAcceptsTheShownCodeAndRefusesAWrongOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.verify_request_button).performClick();
        // The dialog is shown through the main looper, so the looper is drained before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CaptchaLayout captcha = findCaptcha(dialog.getWindow().getDecorView());

        String shown = captcha.codeView.getText().toString();
        // Picks whichever of two fixed strings differs from the displayed code, so this entry is
        // always wrong.
        captcha.inputView.setText(shown.equals("AAAAA") ? "BBBBB" : "AAAAA");
        captcha.verifyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Reads the code view again, so the check holds whether or not a failed attempt changed
        // the code; lower case shows the match ignores case.
        captcha.inputView.setText(captcha.codeView.getText().toString().toLowerCase());
        captcha.verifyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Everything is awesome", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search in child order; returns the first CaptchaLayout found, or null when the
     * tree holds none.
     */
    private static CaptchaLayout findCaptcha(View view) {
        if (view instanceof CaptchaLayout) {
            return (CaptchaLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CaptchaLayout found = findCaptcha(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
