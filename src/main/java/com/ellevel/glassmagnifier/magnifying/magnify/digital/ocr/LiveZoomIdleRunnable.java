/*
 * Implements Runnable with an empty run; LiveZoomActivity keeps one as idleRunnable.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr;

public final class LiveZoomIdleRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
