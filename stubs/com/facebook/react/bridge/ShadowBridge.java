// Stand-in for React Native's JNI bridge, as Robolectric shadows: Java maps, no native library.
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowBridge {
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    @Implements(ReactBridge.class)
    public static class ShadowReactBridge {
        @Implementation
        protected static void staticInit() {}
    }
}
