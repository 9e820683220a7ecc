/*
 * Builds three jars in a temporary plugins folder, runs Main in a child JVM with that folder's
 * parent as working directory, and checks its combined output. One jar lacks plugin.json; the
 * other two name TestPlugin as main class, with versions 1.5 and 1. The assertions require both
 * plugins to be enabled, a NullPointerException before any loading line, and each disable message
 * after the last enable.
 */
package net.obnomex;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import net.obnomex.Plugins.Plugin;

import org.junit.Test;

public class PluginLoaderTest {

    /**
     * Named as the main class in both plugin.json files; the assertions search for the lines it
     * prints.
     */
    public static class TestPlugin extends Plugin {
        public void enable() {
            System.out.println("enabled " + getName() + " " + getVersion());
        }

        public void disable() {
            System.out.println("disabled " + getName());
        }
    }

    /**
     * Overwrites file with a jar of a single entry; try-with-resources closes it so the entry is
     * written out.
     */
    private static void jar(File file, String entry, String text) throws Exception {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes());
        }
    }

    @Test
    public void mainLoadsPluginJars() throws Exception {
        File dir = Files.createTempDirectory("obnomex").toFile();
        File plugins = new File(dir, "plugins");
        plugins.mkdir();
        String main = ",\"main\":\"" + TestPlugin.class.getName() + "\"}";
        for (String name : new String[] {"a.jar", "b.jar", "c.jar"}) new File(plugins, name).createNewFile();
        // The order the loader reads them in, so that the bad jar comes first
        File[] jars = plugins.listFiles();
        jar(jars[0], "readme.txt", "no plugin.json");
        jar(jars[1], "plugin.json", "{\"name\":\"Decimal\",\"version\":1.5" + main);
        // The assertions expect this version 1 to print as 1.0.
        jar(jars[2], "plugin.json", "{\"name\":\"Whole\",\"version\":1" + main);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "net.obnomex.Main")
                .directory(dir).redirectErrorStream(true).start();
        // redirectErrorStream merges the stack trace into this stream, and reading to its end
        // waits until the child closes it.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(out, out.contains("Loading plugin: Decimal [1.5]\nLoading: " + TestPlugin.class.getName())
                && out.contains("enabled Decimal 1.5") && out.contains("enabled Whole 1.0"));
        int trace = out.indexOf("NullPointerException");
        assertTrue(out, trace >= 0 && trace < out.indexOf("Loading plugin:"));
        int lastEnabled = out.lastIndexOf("enabled ");
        assertTrue(out, out.indexOf("disabled Decimal") > lastEnabled && out.indexOf("disabled Whole") > lastEnabled);
    }
}
