package com.ws.areon.Model.ErrorReporting;

import java.io.Serializable;

/**
 * Reply class of the error-report call; the reply is never read.
 */
public class ErrorData implements Serializable {
}
