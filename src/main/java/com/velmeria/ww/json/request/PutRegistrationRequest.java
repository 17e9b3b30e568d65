/*
 * Sends a registration id string together with a user object to gcm/register.php; both fields are
 * public and mutable.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.users.User;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class PutRegistrationRequest extends Request {

    public String regId;
    public User user;

    public PutRegistrationRequest(String regId, User user) {
        this.regId = regId;
        this.user = user;
    }

    @Override
    @JsonIgnore
    public String getPage() {
        return "gcm/register.php";
    }
}
