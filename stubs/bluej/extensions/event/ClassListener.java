/* Stand-in for BlueJ's interface of this name. */
package bluej.extensions.event;

public interface ClassListener {
    void classStateChanged(ClassEvent event);
}
