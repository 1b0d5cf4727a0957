package ou.bsh;

/** What the extension asks of an OU Workspace window. */
public interface OUWorkspaceInterface {
    /**
     * isVisible, dispose and setAlwaysOnTop are met by JFrame's own methods.
     */
    boolean isVisible();
    void dispose();
    void setAlwaysOnTop(boolean alwaysOnTop);
    void definitelyCloseOUWorkspace();
    void resetOnCompileOUWorkspace(boolean tell);
    void allowWorkspaceExecution(boolean isAllowed);
    void setScreenreader(boolean screenreader);
}
