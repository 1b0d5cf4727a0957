package ou.bsh;

import java.awt.BorderLayout;
import java.io.File;
import java.net.*;

import javax.swing.*;

/** The OU Workspace window: a subclass executes the code pane's Java, whose result is shown. */
public abstract class OUWorkspace extends JFrame implements OUWorkspaceInterface {
    /** What eval returns when the last statement has no value. */
    protected static final Object NONE = new Object();
    protected final File dir;
    protected final String packageName, ouJar;
    private final JTextArea code = new JTextArea(10, 50), display = new JTextArea(10, 50);
    private final JButton execute = new JButton("Execute");
    private boolean screenreader;

    protected OUWorkspace(File dir, String workspaceName, boolean show, String packageName, String ouJar) {
        // An empty workspaceName gives the bare title "OUWorkspace", with no dash.
        super(workspaceName.isEmpty() ? "OUWorkspace" : "OUWorkspace - " + workspaceName);
        this.dir = dir;
        this.packageName = packageName;
        this.ouJar = ouJar;
        display.setEditable(false);
        execute.addActionListener(e -> execute());
        // The tests find this split pane as content-pane component 0 and the button as component
        // 1, so keep this order of adding.
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(code), new JScrollPane(display)));
        add(execute, BorderLayout.SOUTH);
        pack();
        setVisible(show);
    }

    /** Executes code and returns the value of its last expression, or NONE. */
    protected abstract Object eval(String code) throws Throwable;

    /** Forgets every variable and loads the project's classes afresh. */
    protected abstract void reset();

    /** A new loader of the classes under root and in ouJar. */
    protected ClassLoader loader(File root) {
        try {
            // File.toURI makes a relative ouJar absolute against the working directory.
            URL jar = new File(ouJar).toURI().toURL();
            // The parent loader is asked first. After it, root is searched before the jar, so a
            // project class shadows one of the same name in ouJar. A null root leaves only the
            // jar.
            return new URLClassLoader(root == null ? new URL[] {jar} : new URL[] {root.toURI().toURL(), jar},
                getClass().getClassLoader());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Executes the selected code, or all of it, and shows the result. */
    void execute() {
        // getSelectedText gives null, not an empty string, when nothing is selected.
        String s = code.getSelectedText() != null ? code.getSelectedText() : code.getText();
        String r;
        try {
            // Blank input never reaches eval, and the message is shown as if it were the result.
            Object v = s.trim().isEmpty() ? "Nothing to execute" : eval(s);
            // NONE adds no result line, while a null value shows as "null".
            r = v == NONE ? "" : v + "\n";
        } catch (Throwable t) {
            // A throwable with no message shows its toString, which at least names its class.
            r = "Error: " + (t.getMessage() != null ? t.getMessage() : t) + "\n";
        }
        // This is taken before appending, so the caret lands at the start of this entry and a
        // screen reader begins at the echoed code.
        int at = display.getDocument().getLength();
        display.append("> " + s.trim() + "\n" + r);
        if (screenreader) {
            display.setCaretPosition(at);
            display.requestFocusInWindow();
        }
    }

    public void definitelyCloseOUWorkspace() {
        dispose();
    }

    public void resetOnCompileOUWorkspace(boolean tell) {
        reset();
        if (tell)
            display.append("Workspace reset: variables cleared, classes reloaded\n");
    }

    public void allowWorkspaceExecution(boolean isAllowed) {
        execute.setEnabled(isAllowed);
    }

    public void setScreenreader(boolean screenreader) {
        this.screenreader = screenreader;
    }
}
