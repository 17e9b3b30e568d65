/*
 * Base reply; a code of 0 means success and any other code a failure.
 */
package com.velmeria.ww.json.response;

import com.velmeria.ww.app.ServerConstants;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra JSON fields are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {

    public int code;
    public String message;
    public ServerConstants serverConstants;

    public final boolean isSuccess() {
        return code == 0;
    }
}
