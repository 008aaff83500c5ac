package io.realm;

/**
 * Field accessors that both a plain Area and its proxy are cast to, so copying code handles
 * either.
 */
public abstract interface com_lorroto_whapp_models_AreaRealmProxyInterface
{
  public abstract int realmGet$deleted();

  public abstract int realmGet$id();

  public abstract String realmGet$name();

  public abstract void realmSet$deleted(int value);

  public abstract void realmSet$id(int value);

  public abstract void realmSet$name(String value);
}
