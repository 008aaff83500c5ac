package io.realm;

import java.util.Date;

public interface com_lorroto_whapp_models_LogConsumerLocationRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$sessionId();
    public void realmSet$sessionId(int value);
    public Date realmGet$locationDate();
    public void realmSet$locationDate(Date value);
    public double realmGet$accuracy();
    public void realmSet$accuracy(double value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
}
