package com.lorroto.whapp.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main(): runs {@link RunApp} (Robolectric needs a JUnit runner) and exits 0 on success. */
public final class Launch {
    private Launch() {}

    public static void main(String[] args) {
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // System.exit: Robolectric, Glide and Picasso leave non-daemon threads behind
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }
}
