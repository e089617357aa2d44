package com.ws.areon.Model.FPLDetail;

/**
 * Process-wide flag: true once the GetAllPrefix settings have been loaded.
 */
public class FPLDetail {

    private static boolean fplEnable;

    public static boolean isFPLEnable() {
        return fplEnable;
    }

    public static void setFPLEnable(boolean fplEnable) {
        FPLDetail.fplEnable = fplEnable;
    }
}
