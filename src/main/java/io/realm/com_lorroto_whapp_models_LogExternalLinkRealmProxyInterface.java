/*
 * Declares realmGet$/realmSet$ accessor pairs for a String id, int eventId and sessionId, a Date
 * viewDate, and a String url where other log interfaces have a type.
 */
package io.realm;

import java.util.Date;

public interface com_lorroto_whapp_models_LogExternalLinkRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$eventId();
    public void realmSet$eventId(int value);
    public int realmGet$sessionId();
    public void realmSet$sessionId(int value);
    public Date realmGet$viewDate();
    public void realmSet$viewDate(Date value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
