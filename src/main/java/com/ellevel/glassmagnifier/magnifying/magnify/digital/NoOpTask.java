package com.ellevel.glassmagnifier.magnifying.magnify.digital;

//A runnable that does nothing
public final class NoOpTask implements Runnable {
    @Override
    public final void run() {
    }
}
