/*
 * Requests one game record by its id; unlike GetGameRequest it adds no local user id.
 */
package com.velmeria.ww.json.request;

import java.util.UUID;

public class GetGameRecordRequest extends Request {

    public UUID id;

    public GetGameRecordRequest(UUID id) {
        super();
        this.id = id;
    }

    @Override
    public String getPage() {
        return "games/get_game_record.php";
    }
}
