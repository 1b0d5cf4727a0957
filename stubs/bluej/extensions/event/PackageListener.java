/* Stand-in for BlueJ's interface of this name. */
package bluej.extensions.event;

public interface PackageListener {
    void packageOpened(PackageEvent event);
    void packageClosing(PackageEvent event);
}
