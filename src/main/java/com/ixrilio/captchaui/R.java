package com.ixrilio.captchaui;

/**
 * Hand-written R for the captcha screen: its names point at the app's generated resources.
 */
public final class R {

    private R() {
    }

    public static final class layout {
        public static final int activity_main = com.ws.areon.R.layout.activity_main;
    }

    public static final class id {
        public static final int captcha_layout = com.ws.areon.R.id.captcha_layout;
        public static final int verify_request_button = com.ws.areon.R.id.verify_request_button;
    }
}
