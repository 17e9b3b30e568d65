/*
 * Reply carrying a byte payload and a checksum string alongside the base status.
 */
package com.velmeria.ww.json.response;

public class DBResponse extends Response {

    public byte[] data;
    public String checksum;
}
