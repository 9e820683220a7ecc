/*
 * Finds .jar files in the plugins folder under Main.path and loads each one in turn. For each jar
 * it opens a class loader, reads the bundled plugin.json, and instantiates the class named by
 * "main" through its no-argument constructor. It then hands that instance the config, enables it
 * and registers disable as a shutdown hook. Any exception for one jar is printed and that jar is
 * skipped, while the rest still load.
 */
package net.obnomex.Plugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.obnomex.Main;
import net.obnomex.Utilities;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PluginLoader {

    public static void load() {
        Utilities.createFolder(Main.path, "plugins");
        File folder = new File(Main.path + "/plugins/");
        File[] listOfFiles = folder.listFiles();
        List<File> plugins = new ArrayList<File>();
        for (File plugin : listOfFiles) {
            if (plugin.getName().endsWith(".jar")) plugins.add(plugin);
        }
        for (File plugin : plugins) {
            URLClassLoader cl = null;
            try {
                // On success this loader stays open because the plugin's classes are loaded
                // through it after this method returns.
                cl = new URLClassLoader(new URL[] {plugin.toURI().toURL()});
                // Each plugin jar describes itself in a bundled plugin.json
                InputStream in = cl.getResourceAsStream("plugin.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                // The file is rejoined with "\n" separators, whatever line endings the jar used.
                String result = reader.lines().collect(Collectors.joining("\n"));
                reader.close();
                JSONObject config = (JSONObject) JSONValue.parse(result);

                String pluginPath = (String) config.get("main");
                System.out.println("Loading plugin: " + config.get("name") + " [" + config.get("version").toString() + "]");
                System.out.println("Loading: " + pluginPath);
                // If the main class does not extend Plugin, asSubclass throws and the catch below
                // skips the jar.
                Class<? extends Plugin> cls = cl.loadClass(pluginPath).asSubclass(Plugin.class);
                Constructor<? extends Plugin> ctor = cls.getDeclaredConstructor();
                // Lets a non-public no-argument constructor be used too.
                ctor.setAccessible(true);
                Plugin p = ctor.newInstance();
                p.setData(config);
                p.enable();
                // Each plugin's disable runs on its own thread at JVM shutdown, and hooks have no
                // guaranteed order among themselves.
                Runtime.getRuntime().addShutdownHook(new Thread(p::disable));
            } catch (Exception e) {
                e.printStackTrace();
                // A jar that failed to load is not used, so its class loader and file are released.
                try {
                    if (cl != null) cl.close();
                } catch (IOException closeFailed) {
                    closeFailed.printStackTrace();
                }
            }
        }
    }

}
