// Stand-in for the device's GL ES 2.0 capability check (a Robolectric shadow of libGDX's AndroidGraphics), for this build's tests.
package com.velmeria.ww.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers libGDX's GL ES 2.0 check with "supported", since the test JVM has no EGL. Use with
 * {@code @Config(shadows = ShadowAndroidGraphics.class)}, which also has Robolectric instrument
 * AndroidGraphics.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    /**
     * Gives true whatever the device, unlike libGDX, which asks EGL for an ES 2.0 config.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
