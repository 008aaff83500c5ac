/*
 * Declares the same five accessor pairs as the message detail-view interface: a String id, int
 * messageId and sessionId, a Date viewDate and an int type.
 */
package io.realm;

import java.util.Date;

public interface com_lorroto_whapp_models_LogMessageViewRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$messageId();
    public void realmSet$messageId(int value);
    public int realmGet$sessionId();
    public void realmSet$sessionId(int value);
    public Date realmGet$viewDate();
    public void realmSet$viewDate(Date value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
