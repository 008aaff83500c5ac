package io.realm;

public interface com_lorroto_whapp_models_CustomerRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$zip();
    public void realmSet$zip(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
}
