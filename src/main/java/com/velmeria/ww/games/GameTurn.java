/*
 * Counts turns as a turn number and a sub-turn index that cycles through two sides, and saves both
 * as two ints.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.serializable.Serializable;

import java.io.IOException;

public class GameTurn implements Serializable {
    static final int SIDE_COUNT = 2;

    int mTurnNumber = 0;
    /**
     * -1 means no sub-turn has begun yet, and started() is false until the first advance.
     */
    int mSubTurnNumber = -1;

    public final int turn() {return mTurnNumber;}
    public final int subTurnIndex() {return mSubTurnNumber;}
    public final boolean started() {return mSubTurnNumber > -1;}

    /**
     * Example: starting at turn 0 and sub-turn -1, the first call gives 0/0, the second 0/1, and
     * the third wraps to 1/0.
     */
    public final void advance() {
        mSubTurnNumber++;
        if (mSubTurnNumber >= SIDE_COUNT) {
            mTurnNumber++;
            mSubTurnNumber = 0;
        }
    }

    public void load(InputArchive ar) throws IOException {
        mTurnNumber = ar.i();
        mSubTurnNumber = ar.i();
    }

    public void store(OutputArchive ar) throws IOException {
        ar.w(mTurnNumber);
        ar.w(mSubTurnNumber);
    }
}
