/*
 * Uploads a raw byte array to db/put.php; Jackson writes byte arrays as Base64 text in JSON.
 */
package com.velmeria.ww.json.request;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class PutDBRequest extends Request {

    public byte[] data;

    public PutDBRequest(byte[] data) {
        this.data = data;
    }

    @Override
    @JsonIgnore
    public String getPage() {
        return "db/put.php";
    }
}
