/*
 * Sends a user id plus startRow and maxRows to rankings/get_rankings.php, passed through
 * unchanged, so any paging checks are left to the caller.
 */
package com.velmeria.ww.json.request;

import java.util.UUID;

public class GetRankingsRequest extends Request {

    public final UUID userId;
    public final int startRow;
    public final int maxRows;

    public GetRankingsRequest(UUID userId, int startRow, int maxRows) {
        super();
        this.userId = userId;
        this.startRow = startRow;
        this.maxRows = maxRows;
    }

    @Override
    public String getPage() {
        return "rankings/get_rankings.php";
    }
}
