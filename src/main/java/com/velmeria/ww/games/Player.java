/*
 * Holds one side's entry in a game record: nation, user, avatar, invitation and victory flags,
 * score, rank and trophies. load and store serialize the fields in the same order, with a boolean
 * before the user name that marks whether it is present. Rank and trophies are never serialized,
 * so they keep their defaults after load.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.util.UUID;

public class Player {
    public int nationIndex;
    public UUID userId;
    public String userName;
    public int avatar;
    public int rank;
    public int trophies;
    public int invitationStatus;
    public int victoryVisible;
    public int score;

    public Player() {
        // -1 marks a side with no nation set.
        nationIndex = -1;
    }

    public final void load(InputArchive ar) throws Exception {
        userId = ar.u();

        nationIndex = ar.i();
        // The flag written by store tells whether a name string follows, so a null name comes back
        // as null.
        boolean hasUserName = ar.b();
        userName = hasUserName ? ar.s() : null;
        avatar = ar.i();
        invitationStatus = ar.i();
        victoryVisible = ar.i();
        score = ar.i();
    }

    public final void store(final OutputArchive ar) throws Exception {
        ar.w(userId);

        ar.w(nationIndex);
        if (userName != null) {
            ar.w(true);
            ar.w(userName);
        }
        else
            ar.w(false);
        ar.w(avatar);
        ar.w(invitationStatus);
        ar.w(victoryVisible);
        ar.w(score);
    }
}
