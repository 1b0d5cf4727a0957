/* Stand-in for BlueJ's class of this name: BlueJ's services to an extension, kept in
 * memory; BlueJ properties are Java system properties. */
package bluej.extensions;

import bluej.extensions.event.*;
import java.io.File;
import java.util.*;

public class BlueJ {
    public MenuGenerator menu;
    public PreferenceGenerator prefs;
    public final List<CompileListener> compileListeners = new ArrayList<>();
    public final List<PackageListener> packageListeners = new ArrayList<>();
    public final List<ClassListener> classListeners = new ArrayList<>();
    private final List<BPackage> open = new ArrayList<>();
    private final Properties props = new Properties();
    private final File libDir;

    public BlueJ(File libDir) { this.libDir = libDir; }

    public File getSystemLibDir() { return libDir; }
    public void setExtensionPropertyString(String key, String value) { props.setProperty(key, value); }
    public String getExtensionPropertyString(String key, String def) { return props.getProperty(key, def); }
    public String getBlueJPropertyString(String key, String def) { return System.getProperty(key, def); }
    public void setMenuGenerator(MenuGenerator menu) { this.menu = menu; }
    public void setPreferenceGenerator(PreferenceGenerator prefs) { this.prefs = prefs; }
    public void addCompileListener(CompileListener l) { compileListeners.add(l); }
    public void addPackageListener(PackageListener l) { packageListeners.add(l); }
    public void addClassListener(ClassListener l) { classListeners.add(l); }

    /** The package opened last, or null when no project is open. */
    public BPackage getCurrentPackage() { return open.isEmpty() ? null : open.get(open.size() - 1); }

    public BProject[] getOpenProjects() { return open.stream().map(BPackage::getProject).toArray(BProject[]::new); }

    /** Opens folder dir as a project, with package pkg current. */
    public void open(File dir, String pkg) {
        open.add(new BPackage(new BProject(this, dir), pkg));
        for (PackageListener l : packageListeners) l.packageOpened(new PackageEvent());
    }

    void close(BProject p) {
        if (open.removeIf(k -> k.getProject() == p))
            for (PackageListener l : packageListeners) l.packageClosing(new PackageEvent());
    }
}
