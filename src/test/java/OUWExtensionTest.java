/*
 * Drives the extension through BlueJHost over a temporary project, shop, whose package shapes
 * holds a Counter class compiled before each test. Tests open workspace windows by running the
 * Tools menu item's action. They reach the code pane, result pane and Execute button by their
 * positions in the window. exec types code on the Swing event thread, clicks Execute and returns
 * the result text, so assertions compare what a user would see.
 */
import static org.junit.Assert.*;

import bluej.extensions.BlueJ;
import bluej.extensions.event.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import ou.bsh.*;

/** Tests of the extension, with the example host as BlueJ. */
public class OUWExtensionTest {
    /**
     * A fresh folder for each test; it is the parent of the project folder.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    OUWExtension ext;
    BlueJ bj;

    @Before
    public void start() throws Exception {
        tmp.newFolder("shop", "shapes");
        write("package shapes; public class Counter { int n; public void increment() { n++; } public int getCount() { return n; } }");
        startHost("shapes");
        // Compiled before any workspace opens, so the class files lie beside their sources.
        BlueJHost.compile(bj);
    }

    void write(String counter) throws Exception {
        Files.writeString(tmp.getRoot().toPath().resolve("shop/shapes/Counter.java"), counter);
    }

    void startHost(String pkg) {
        // Replaces both ext and bj; pkg becomes the current package of the shop project.
        bj = BlueJHost.start(ext = new OUWExtension(), new File(tmp.getRoot(), "shop"), pkg);
    }

    /** Tools > OUWorkspace; returns the window that opened. */
    OUWorkspace open() {
        ((Runnable) bj.menu.getToolsMenuItem(bj.getCurrentPackage()).getAction()).run();
        // Assumes the window just opened is the last frame that Frame.getFrames lists.
        Frame[] f = Frame.getFrames();
        return (OUWorkspace) f[f.length - 1];
    }

    static JButton execute(OUWorkspace w) {
        // Index 1 is the Execute button, added after the split pane.
        return (JButton) w.getContentPane().getComponent(1);
    }

    static JTextArea pane(OUWorkspace w, boolean top) {
        JSplitPane s = (JSplitPane) w.getContentPane().getComponent(0);
        // The top pane holds the code, the bottom pane the results.
        return (JTextArea) ((JScrollPane) (top ? s.getTopComponent() : s.getBottomComponent())).getViewport().getView();
    }

    /** Types code, presses Execute and returns what is shown after the code. */
    static String exec(OUWorkspace w, String code) throws Exception {
        // The text length before the click marks where this execution's output begins.
        int at = pane(w, false).getText().length();
        SwingUtilities.invokeAndWait(() -> {
            pane(w, true).setText(code);
            execute(w).doClick();
        });
        // Output starts with the echoed "> code" line; splitting at its first line break keeps
        // only the result, e.g. "1\n".
        return pane(w, false).getText().substring(at).split("\n", 2)[1];
    }

    @Test
    public void startupRegisters() {
        assertEquals("OUWorkspace", bj.menu.getToolsMenuItem(null).getText());
        assertEquals(List.of(ext), bj.compileListeners);
        assertEquals(List.of(ext), bj.packageListeners);
        assertEquals(List.of(ext), bj.classListeners);
        assertEquals("2013.03", ext.getVersion());
        // The extension is expected to store the host's lib folder under bluejhome.
        assertEquals(new File("lib").getAbsolutePath(), bj.getExtensionPropertyString("bluejhome", null));
    }

    @Test
    public void workspaceTitledWithProjectAndPackage() {
        assertEquals("OUWorkspace - shop (shapes)", open().getTitle());
        startHost("");
        // With package "" the title carries only the project's name.
        assertEquals("OUWorkspace - shop", open().getTitle());
    }

    static void keepsVariables(OUWorkspace w) throws Exception {
        exec(w, "Counter c = new Counter(); c.increment();");
        // A failed execution must not lose c, whose count is still 1 afterwards.
        assertTrue(exec(w, "nosuch.foo()").startsWith("Error"));
        assertEquals("1\n", exec(w, "c.getCount()"));
    }

    @Test
    public void beanShellWorkspace() throws Exception {
        bj.setExtensionPropertyString("Use-Dynamic", "false");
        // Set before loadValues so the preference is read from the property; without it, open
        // gives a dynamic workspace, as dynamicWorkspace checks.
        bj.prefs.loadValues();
        keepsVariables(open());
    }

    @Test
    public void dynamicWorkspace() throws Exception {
        OUWorkspace w = open();
        assertTrue(w instanceof OUWorkspace_dynamic);
        keepsVariables(w);
        // A compile error shows as the compiler's message.
        assertTrue(exec(w, "int n = \"x\";").contains("incompatible types"));
    }

    @Test
    public void preferenceChoosesBeanShell() {
        ((JCheckBox) bj.prefs.getPanel().getComponent(0)).setSelected(false);
        // Unchecking the first component of the panel and saving stores Use-Dynamic as false.
        bj.prefs.saveValues();
        assertEquals("false", bj.getExtensionPropertyString("Use-Dynamic", null));
        assertTrue(open() instanceof OUWorkspace_bsh);
    }

    @Test
    public void compileDisablesThenResets() throws Exception {
        OUWorkspace w = open();
        exec(w, "Counter c = new Counter();");
        ext.compileStarted(new CompileEvent());
        // compileStarted alone disables Execute.
        assertFalse(execute(w).isEnabled());
        write("package shapes; public class Counter { public int getCount() { return 5; } }");
        BlueJHost.compile(bj);
        // The host's compile reports success, after which the workspace is expected to be reset: c
        // is gone and the reloaded Counter returns 5.
        assertTrue(exec(w, "c").contains("cannot find symbol"));
        assertEquals("5\n", exec(w, "new Counter().getCount()"));
        ext.classStateChanged(new ClassEvent(false));
        // After an event for an uncompiled class, even a newly opened window starts with Execute
        // disabled.
        assertFalse(execute(open()).isEnabled());
    }

    @Test
    public void projectsAndClosing() throws Exception {
        bj.open(tmp.newFolder("other"), "");
        // Opening a second project is expected to leave only one open.
        assertEquals(1, bj.getOpenProjects().length);
        OUWorkspace w = open(), v = open();
        // Opening a second window is expected to hide the first.
        assertFalse(w.isVisible());
        bj.getCurrentPackage().getProject().close();
        assertFalse(v.isVisible());
    }

    @Test
    public void screenReaderGetsResultFocus() throws Exception {
        // The property is set only while the host starts, so the extension must read it at
        // startup; the host's BlueJ property lookup reads system properties.
        System.setProperty("ou.accessibility.screenreader", "true");
        startHost("");
        System.clearProperty("ou.accessibility.screenreader");
        OUWorkspace w = open();
        exec(w, "3 + 4");
        // Focus moves asynchronously, so the wait lets the request take effect before the check.
        Thread.sleep(500);
        assertTrue(pane(w, false).isFocusOwner());
    }
}
