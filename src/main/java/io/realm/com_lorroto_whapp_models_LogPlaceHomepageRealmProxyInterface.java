/*
 * Declares the same five accessor pairs as the place Facebook interface: a String id, int placeId
 * and sessionId, a Date viewDate and a String url.
 */
package io.realm;

import java.util.Date;

public interface com_lorroto_whapp_models_LogPlaceHomepageRealmProxyInterface {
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
