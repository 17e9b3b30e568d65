/*
 * Uploads a full game record together with the local user's id, a createParams value and two
 * boolean flags, with the flags stored as 1 or 0 longs.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.users.LocalUser;

import java.util.UUID;

public class PutGameRequest extends Request {

    public final GameRecord game;
    public final UUID userId;
    public final long newTurn;
    public final long createParams;
    public final long addScores;

    public PutGameRequest(GameRecord game, boolean newTurn, long createParams, boolean addScores) throws Exception {
        super();
        this.game = game;
        userId = LocalUser.get().id;
        this.newTurn = newTurn ? 1 : 0;
        // Passed through as given, unlike the two boolean flags around it.
        this.createParams = createParams;
        this.addScores = addScores ? 1 : 0;
    }

    @Override
    public String getPage() {
        return "games/put_game.php";
    }
}
