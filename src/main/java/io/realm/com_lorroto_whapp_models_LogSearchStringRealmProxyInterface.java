/*
 * Declares four accessor pairs: a String id, an int sessionId, a Date searchDate in place of
 * viewDate, and the searched text as a String.
 */
package io.realm;

import java.util.Date;

public interface com_lorroto_whapp_models_LogSearchStringRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$sessionId();
    public void realmSet$sessionId(int value);
    public Date realmGet$searchDate();
    public void realmSet$searchDate(Date value);
    public String realmGet$string();
    public void realmSet$string(String value);
}
