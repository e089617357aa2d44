package com.stripe.hcaptcha;

public final class R
{

    private R()
    {
    }


    public static final class drawable
    {

        public static final int stripe_ic_hcaptcha_logo = 2131231205;
    }


    public static final class id
    {

        public static final int loadingContainer = 2131362359;
        public static final int webView = 2131362865;
    }


    public static final class layout
    {

        public static final int stripe_hcaptcha_fragment = 2131558666;
    }


    public static final class string
    {

        public static final int stripe_hcaptcha_loading_text = 2131952218;
        public static final int stripe_hcaptcha_logo_description = 2131952219;
    }


    public static final class style
    {

        public static final int StripeHCaptchaDialogTheme = 2132017614;
    }

}
