package io.realm;

public interface com_lorroto_whapp_models_CategoryGroupRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
