package io.realm;

import java.util.Date;

/**
 * Declares realmGet$/realmSet$ accessor pairs for twenty-one place fields of int, long, double,
 * boolean, String and Date types, with each setter taking the type its getter returns.
 */
public interface com_lorroto_whapp_models_PlaceRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$customer();
    public void realmSet$customer(int value);
    /**
     * Coordinates are held as double values, with longitude declared before latitude.
     */
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public String realmGet$street();
    public void realmSet$street(String value);
    public String realmGet$zip();
    public void realmSet$zip(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    /**
     * emails is a single String, so any multiple addresses share one value that this interface
     * does not split.
     */
    public String realmGet$emails();
    public void realmSet$emails(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    public String realmGet$trimmedDescription();
    public void realmSet$trimmedDescription(String value);
    /**
     * facebookId is the only long field here, so it can hold values beyond the int range.
     */
    public long realmGet$facebookId();
    public void realmSet$facebookId(long value);
    public String realmGet$pictureSource();
    public void realmSet$pictureSource(String value);
    public int realmGet$coverOffsetX();
    public void realmSet$coverOffsetX(int value);
    public int realmGet$coverOffsetY();
    public void realmSet$coverOffsetY(int value);
    public String realmGet$coverSource();
    public void realmSet$coverSource(String value);
    /**
     * lastUpdate is a Date, unlike the int timestamps in the message interface.
     */
    public Date realmGet$lastUpdate();
    public void realmSet$lastUpdate(Date value);
    /**
     * isFavorit and fullyLoaded are the only boolean fields on a place.
     */
    public boolean realmGet$isFavorit();
    public void realmSet$isFavorit(boolean value);
    public boolean realmGet$fullyLoaded();
    public void realmSet$fullyLoaded(boolean value);
    public String realmGet$homepage();
    public void realmSet$homepage(String value);
}
