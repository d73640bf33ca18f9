/*
 * A Runnable whose constructor and run both do nothing, so running it has no effect.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

public final class IdleTask implements Runnable {
    public IdleTask() {

    }

    @Override
    public void run() {
    }
}
