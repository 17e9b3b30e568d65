/*
 * Static front over the libGDX application logger. Every message is tagged with TAG, and error,
 * info and debug output is filtered by the level given to setLevel.
 */
package com.velmeria.ww.log;

import com.badlogic.gdx.Gdx;

public class Log {

    public static final String TAG = "Wartime Cronies";

    /**
     * Shared counter put in front of each d(String) message, including those from d(String,
     * float). It increments even when the debug level suppresses output.
     */
    private static int	debugCount;

    public static final void setLevel(int level) {
        Gdx.app.setLogLevel(level);
    }

    public static final void e(String string) {
        Gdx.app.error(TAG, string);
    }

    public static final void e(Throwable e) {
        Gdx.app.error(TAG, "", e);
    }

    public static final void e(String name, Throwable e) {
        Gdx.app.error(TAG, name, e);
    }

    public static final void i(String string) {
        Gdx.app.log(TAG, string);
    }

    public static final void d(String string) {
        Gdx.app.debug(TAG, ++debugCount + ": " + string);
    }

    public static final void d(String name, float value) {
        d(name + " = " + value);
    }

    public static final void d(Exception e) {
        Gdx.app.debug(TAG, "", e);
    }

    public static final void d(String name, Throwable e) {
        Gdx.app.debug(TAG, name, e);
    }

}
