/*
 * Base of the JSON requests: each subclass names its page, and the base builds the full URL from
 * the current Server, exposes that server's authentication and stamps the app version. The Server
 * instance and the app version are captured once, when the object is created, so the platform and
 * server must be set up before any request is built.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.Server;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

public abstract class Request {

    Server mServer = Server.get();

    @JsonIgnore
    final public String getUrl() {
        // For example, a server url X and page games/get_game.php give
        // X/public/games/get_game.php.
        return mServer.url + "/public/" + getPage();
    }

    @JsonIgnore
    abstract public String getPage();
    final public Authentication getAuthentication() {
        return mServer.auth;
    }

    public final int version = GameApp.get().getPlatform().getAppVersion();

    protected Request() {
    }

    public static class Authentication {

        String mId;

        String mFacebookAccessToken;

        String mGoogleAccessToken;

        public Authentication(String id) {
            mId = id;
        }

        public Authentication(UUID id) {
            mId = id.toString();
        }

        public final String getId() {
            return mId;
        }

        public final String getFacebookAccessToken() {
            return mFacebookAccessToken;
        }

        public final String getGoogleAccessToken() {
            return mGoogleAccessToken;
        }

        public final void setFacebookAccessToken(String t) {
            mFacebookAccessToken = t;
        }

        public final void setGoogleAccessToken(String t) {
            mGoogleAccessToken = t;
        }
    }
}
