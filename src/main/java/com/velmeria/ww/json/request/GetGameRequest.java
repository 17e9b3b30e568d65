/*
 * Requests one game by id and tags it with the local user's id, read once at construction from
 * LocalUser.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.users.LocalUser;

import java.util.UUID;

public class GetGameRequest extends Request {

    public final UUID id;
    public final UUID userId;

    public GetGameRequest(UUID id) {
        super();
        this.id = id;
        userId = LocalUser.get().id;
    }

    @Override
    public String getPage() {
        return "games/get_game.php";
    }
}
