/*
 * Holds static, mutable settings shared by every caller: the base URL, read once when the class
 * loads, and the app id.
 */
package unnamed;

/**
 * Where the more-apps catalog lives. The base URL is a setting: the system property
 * "catalog.url" points it elsewhere, such as at the catalog stand-in on this machine.
 */
public class ApiConfig {

    public static String baseUrl = System.getProperty("catalog.url", "http://catalog.example/");

    public static String appId = "photoblender";
}
