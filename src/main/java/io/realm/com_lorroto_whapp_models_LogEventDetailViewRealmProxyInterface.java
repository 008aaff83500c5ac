/*
 * Declares realmGet$/realmSet$ accessor pairs for five fields: a String id, int eventId and
 * sessionId, a Date viewDate and an int type.
 */
package io.realm;

import java.util.Date;

public interface com_lorroto_whapp_models_LogEventDetailViewRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$eventId();
    public void realmSet$eventId(int value);
    public int realmGet$sessionId();
    public void realmSet$sessionId(int value);
    public Date realmGet$viewDate();
    public void realmSet$viewDate(Date value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
