/*
 * Holds fixed texts for sharing, kept in mutable static fields.
 */
package unnamed;

/**
 * The text sent along with a shared image.
 */
public class AppInfo {

    public static String shareText = "Made with Photo Blender";
    public static String creatorName = "Photo Blender";
}
