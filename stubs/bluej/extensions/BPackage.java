/* Stand-in for BlueJ's class of this name: a package of an open project. */
package bluej.extensions;

import java.io.File;

public class BPackage {
    private final BProject project;
    private final String name;

    BPackage(BProject project, String name) { this.project = project; this.name = name; }

    public BProject getProject() { return project; }
    public String getName() { return name; }
    public File getDir() { return new File(project.getDir(), name.replace('.', File.separatorChar)); }
}
