/*
 * Declares accessor pairs for a String id, int placeId and sessionId, a Date viewDate, and a
 * String url where the place view interfaces have an int type.
 */
package io.realm;

import java.util.Date;

public interface com_lorroto_whapp_models_LogPlaceFacebookRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$placeId();
    public void realmSet$placeId(int value);
    public int realmGet$sessionId();
    public void realmSet$sessionId(int value);
    public Date realmGet$viewDate();
    public void realmSet$viewDate(Date value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
