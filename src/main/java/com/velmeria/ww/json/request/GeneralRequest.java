/*
 * Request whose target page is chosen by the caller, sending only the shared base fields.
 */
package com.velmeria.ww.json.request;

public class GeneralRequest extends Request {

    String mPage;

    public GeneralRequest(String page) {
        super();
        mPage = page;
    }

    @Override
    public String getPage() {
        return mPage;
    }
}
