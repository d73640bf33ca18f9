/*
 * A Runnable whose run is empty; CameraZoomActivity holds one as idleRunnable.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

public final class CameraZoomIdleRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
