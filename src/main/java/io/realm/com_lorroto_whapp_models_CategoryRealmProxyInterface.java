package io.realm;

public interface com_lorroto_whapp_models_CategoryRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$deleted();
    public void realmSet$deleted(int value);
    public int realmGet$isDefault();
    public void realmSet$isDefault(int value);
    public int realmGet$groupId();
    public void realmSet$groupId(int value);
    public boolean realmGet$selected();
    public void realmSet$selected(boolean value);
}
