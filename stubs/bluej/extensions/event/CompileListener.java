/* Stand-in for BlueJ's interface of this name. */
package bluej.extensions.event;

public interface CompileListener {
    void compileStarted(CompileEvent event);
    void compileError(CompileEvent event);
    void compileWarning(CompileEvent event);
    void compileSucceeded(CompileEvent event);
    void compileFailed(CompileEvent event);
}
