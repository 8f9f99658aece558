package com.zenrimex.mocorder;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** A camera that another app takes once {@link #taken} is set. */
@Implements(Camera.class)
public class TakenCamera extends ShadowCamera {
    static boolean taken;

    @Implementation
    protected static Camera open() {
        if (taken) throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open();
    }
}
