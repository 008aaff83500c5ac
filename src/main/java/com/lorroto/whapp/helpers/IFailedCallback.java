/*
 * A no-argument callback whose single method receives no failure details.
 */
package com.lorroto.whapp.helpers;

public interface IFailedCallback {
    void callback();
}
