package io.realm;

public interface com_lorroto_whapp_models_DailyLoginRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public long realmGet$date();
    public void realmSet$date(long value);
}
