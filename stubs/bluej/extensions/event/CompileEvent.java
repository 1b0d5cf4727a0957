/* Stand-in for BlueJ's class of this name. */
package bluej.extensions.event;

public class CompileEvent {
}
