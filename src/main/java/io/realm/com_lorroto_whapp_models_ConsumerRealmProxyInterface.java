package io.realm;

public interface com_lorroto_whapp_models_ConsumerRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$sex();
    public void realmSet$sex(String value);
    public String realmGet$birthday();
    public void realmSet$birthday(String value);
    public int realmGet$createdDate();
    public void realmSet$createdDate(int value);
}
