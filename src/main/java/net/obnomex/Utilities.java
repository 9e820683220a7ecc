/*
 * Creates directory name under path; mkdir creates no missing parent directories.
 */
package net.obnomex;

import java.io.File;

public class Utilities {

    public static void createFolder(String path, String name) {
        new File(path, name).mkdir();
    }
}
