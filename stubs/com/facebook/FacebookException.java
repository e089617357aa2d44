// Stand-in for the Facebook SDK (FacebookException): the error a failed stand-in login reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
