/*
 * Asks rankings/get_trophies.php for the trophies of the user whose id is passed in.
 */
package com.velmeria.ww.json.request;

import java.util.UUID;

public class GetTrophiesRequest extends Request {

    public final UUID userId;

    public GetTrophiesRequest(UUID userId) {
        super();
        this.userId = userId;
    }

    @Override
    public String getPage() {
        return "rankings/get_trophies.php";
    }
}
