/*
 * Builds a match request from play parameters and a list of scenario ids, reading the local user
 * at construction, so a LocalUser must already exist when it is created.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.users.LocalUser;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

public class GameMatchRequest extends Request {

    public final UUID userId;
    public final UUID scenarioId;
    public final int sideIndex;
    public final int localNationIndex;
    public final int historic;
    public final UUID[] scenarioIds;

    /**
     * Not public, so Jackson's default field detection leaves the page path out of the serialized
     * body.
     */
    private final String mPage;

    public GameMatchRequest(PlayGameParams params, UUID[] scenarioIds) {
        super();
        userId = LocalUser.get().id;
        // A missing scenario leaves scenarioId null rather than failing.
        scenarioId = params.scenario == null ? null : params.scenario.id();
        sideIndex = params.localSideIndex;
        // -1 is sent when no nation is chosen.
        localNationIndex = params.localNation == null ? -1 : params.localNation.getIndex();
        historic = params.historic() ? 1 : 0;
        this.scenarioIds = scenarioIds;
        mPage = "games/match_open.php";
    }

    @Override
    @JsonIgnore
    public String getPage() {
        return mPage;
    }
}
