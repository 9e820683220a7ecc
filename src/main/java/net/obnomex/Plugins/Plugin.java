/*
 * Base type that loaded plugins extend; the loader constructs one, calls setData with its parsed
 * plugin.json, then enable, and registers disable to run at shutdown.
 */
package net.obnomex.Plugins;

import net.obnomex.Main;
import net.obnomex.Utilities;

import org.json.simple.JSONObject;

public class Plugin {
    private String name;
    private double version;

    public Plugin() {

    }

    public void setData(JSONObject data) {
        name = (String) data.get("name");
        // Reading through Number accepts integer and decimal JSON values alike, so "version": 2
        // becomes 2.0.
        version = ((Number) data.get("version")).doubleValue();
    }

    public void enable() {

    }

    public void disable() {

    }

    public String getName() {
        return name;
    }

    public double getVersion() {
        return version;
    }

    /**
     * Depends on name, so it is only meaningful after setData.
     */
    public String getPluginFolder() {
        return Main.path + "/plugins/" + name + "/";
    }

    public void createPluginFolder() {
        Utilities.createFolder(Main.path + "/plugins/", name);
    }
}
