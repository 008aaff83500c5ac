/*
 * Declares the get and set accessors for Area's name, deleted and id fields, which the proxy
 * implements and casts through.
 */
package io.realm;

public interface com_lorroto_whapp_models_AreaRealmProxyInterface
{
  public int realmGet$deleted();

  public int realmGet$id();

  public String realmGet$name();

  public void realmSet$deleted(int value);

  public void realmSet$id(int value);

  public void realmSet$name(String value);
}
