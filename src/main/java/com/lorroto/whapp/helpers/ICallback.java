/*
 * A no-argument callback, which Helper.ShowAlert runs after OK is pressed.
 */
package com.lorroto.whapp.helpers;

public interface ICallback {
    void callback();
}
