/*
 * Reply carrying one user object beside the base status.
 */
package com.velmeria.ww.json.response;

import com.velmeria.ww.users.User;

public class UserResponse extends Response {

    public User user;
}
