/*
 * Entry point: records the working directory in path, then loads plugins.
 */
package net.obnomex;

import net.obnomex.Plugins.PluginLoader;

public class Main {
    public static String path = System.getProperty("user.dir");

    public static void main(String[] args) {
        PluginLoader.load();
    }
}
