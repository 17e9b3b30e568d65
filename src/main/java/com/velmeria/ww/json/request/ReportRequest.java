/*
 * Sends a free-text message tagged with the local user's id and name, both read from LocalUser
 * when the request is built.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.users.LocalUser;

import java.util.UUID;

public class ReportRequest extends Request {

    public final UUID userId;
    public final String userName;
    public final String msg;

    public ReportRequest(String message) {
        userId = LocalUser.get().id;
        userName = LocalUser.get().userName;
        msg = message;
    }

    @Override
    public String getPage() {
        return "report/report.php";
    }
}
