/*
 * Asks records/get_recordset.php for a record set chosen by an integer type code.
 */
package com.velmeria.ww.json.request;

public class GetRecordsetRequest extends Request {

    public int type;

    public GetRecordsetRequest(int type) {
        this.type = type;
    }

    @Override
    public String getPage() {
        return "records/get_recordset.php";
    }
}
