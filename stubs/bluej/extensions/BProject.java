/* Stand-in for BlueJ's class of this name: an open project, named after its folder. */
package bluej.extensions;

import java.io.File;

public class BProject {
    private final BlueJ bluej;
    private final File dir;

    BProject(BlueJ bluej, File dir) { this.bluej = bluej; this.dir = dir; }

    public String getName() { return dir.getName(); }
    public File getDir() { return dir; }
    public void close() { bluej.close(this); }
}
