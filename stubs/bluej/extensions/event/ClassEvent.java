/* Stand-in for BlueJ's class of this name: a class's change of state. */
package bluej.extensions.event;

public class ClassEvent {
    private final boolean compiled;

    public ClassEvent(boolean compiled) { this.compiled = compiled; }

    public boolean isClassCompiled() { return compiled; }
}
