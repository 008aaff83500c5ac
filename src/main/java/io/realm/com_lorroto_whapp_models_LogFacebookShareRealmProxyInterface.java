/*
 * Declares accessor pairs for a String id, int eventId and sessionId, and a Date viewDate, plus
 * completed, which is stored as an int rather than a boolean.
 */
package io.realm;

import java.util.Date;

public interface com_lorroto_whapp_models_LogFacebookShareRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$eventId();
    public void realmSet$eventId(int value);
    public int realmGet$sessionId();
    public void realmSet$sessionId(int value);
    public Date realmGet$viewDate();
    public void realmSet$viewDate(Date value);
    public int realmGet$completed();
    public void realmSet$completed(int value);
}
