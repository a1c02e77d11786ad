package com.fenvetix.host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * STAND-IN (test scope): the system's removal of a sticky broadcast (Context.removeStickyBroadcast),
 * which Robolectric 4.18.1 leaves undone: the kept broadcast of that action goes, so a receiver
 * registered later no longer gets it, as on a device. The rest is Robolectric's ContextImpl shadow;
 * set in src/test/resources/robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowStickyContextImpl extends ShadowContextImpl {

    @Implementation
    protected void removeStickyBroadcast(Intent intent) {
        Map<String, Intent> sticky = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
        sticky.remove(intent.getAction());
    }
}
