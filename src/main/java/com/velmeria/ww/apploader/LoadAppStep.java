/*
 * Names the stages of app loading, declared from BEGIN through FINISHED.
 */
package com.velmeria.ww.apploader;

public enum LoadAppStep
{
    BEGIN,
    LOCAL_USER,
    LANGUAGE,
    LVL,
    DB,
    GAME_MANAGER,
    BILLING,
    MESSENGER,

    FINISHED
}
