/*
 * Keeps the folder name in one place, so the saving screen and the listing screen cannot use
 * different folders.
 */
package unnamed;

public class Constants {

    /**
     * The folder under external storage that EditImage saves into and MyCreation lists.
     */
    public static final String FOLDER_NAME = "PhotoBlender";
}
