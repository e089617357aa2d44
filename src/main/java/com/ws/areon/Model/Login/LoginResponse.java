package com.ws.areon.Model.Login;

import com.ws.areon.Model.ResponseResult;

/**
 * Reply envelope of the token call; Message decrypts with label "TokenResponse" to id, userName and access_token.
 */
public class LoginResponse extends ResponseResult {
}
