/* Stand-in for BlueJ's class of this name: what an extension offers its host. */
package bluej.extensions;

public abstract class Extension {
    public abstract void startup(BlueJ bluej);
    public abstract boolean isCompatible();
    public abstract String getVersion();
    public abstract String getName();
    public abstract String getDescription();
}
