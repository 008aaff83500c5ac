/*
 * Declares realmGet$/realmSet$ accessor pairs for eleven message fields; unlike the log
 * interfaces, its id is an int rather than a String.
 */
package io.realm;

public interface com_lorroto_whapp_models_MessageRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$typeId();
    public void realmSet$typeId(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$footer();
    public void realmSet$footer(String value);
    /**
     * createdDate and seenDate are ints rather than Date objects, so these timestamps are held as
     * whole numbers, not as the Date values the log interfaces use.
     */
    public int realmGet$createdDate();
    public void realmSet$createdDate(int value);
    public int realmGet$seen();
    public void realmSet$seen(int value);
    public int realmGet$seenDate();
    public void realmSet$seenDate(int value);
    public int realmGet$status();
    public void realmSet$status(int value);
}
