/* Stand-in host, not BlueJ: loads OUWExtension as BlueJ does, in a small "BlueJ" window.
 * Usage: BlueJHost projectFolder [package] */
import bluej.extensions.*;
import bluej.extensions.event.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.*;
import javax.tools.ToolProvider;

public class BlueJHost {
    public static void main(String[] args) throws Exception {
        Extension ext = new OUWExtension();
        BlueJ bj = start(ext, new File(args[0]).getCanonicalFile(), args.length > 1 ? args[1] : "");
        JFrame f = new JFrame("BlueJ");
        JMenuBar bar = new JMenuBar();
        JMenu tools = bar.add(new JMenu("Tools")), project = bar.add(new JMenu("Project"));
        tools.add(bj.menu.getToolsMenuItem(bj.getCurrentPackage()));
        tools.add("Preferences...").addActionListener(e -> {
            bj.prefs.loadValues();
            if (JOptionPane.showConfirmDialog(f, bj.prefs.getPanel(), "Preferences", JOptionPane.OK_CANCEL_OPTION) == 0)
                bj.prefs.saveValues();
        });
        tools.add("Compile").addActionListener(e -> new Thread(() -> compile(bj)).start());
        project.add("Open Project...").addActionListener(e -> {
            String d = JOptionPane.showInputDialog(f, "Project folder");
            if (d != null)
                bj.open(new File(d).getAbsoluteFile(), "");
        });
        project.add("Close").addActionListener(e -> bj.getCurrentPackage().getProject().close());
        bar.add(new JMenu("Help")).add("Installed Extensions").addActionListener(e ->
            JOptionPane.showMessageDialog(f, ext.getName() + " " + ext.getVersion() + "\n" + ext.getDescription()));
        f.setJMenuBar(bar);
        f.setSize(400, 200);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
    }

    /** Loads the extension and opens folder dir as the project, with package pkg current. */
    public static BlueJ start(Extension ext, File dir, String pkg) {
        // The system lib folder is lib under the working directory, where BlueJ reports its own
        // installation's lib folder.
        BlueJ bj = new BlueJ(new File("lib").getAbsoluteFile());
        if (ext.isCompatible())
            ext.startup(bj);
        bj.open(dir, pkg);
        return bj;
    }

    /** Compiles the project's .java files in place, telling the listeners as BlueJ does. */
    public static void compile(BlueJ bj) {
        File dir = bj.getCurrentPackage().getProject().getDir();
        String[] files;
        try {
            files = Files.walk(dir.toPath()).map(Object::toString).filter(s -> s.endsWith(".java")).toArray(String[]::new);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        bj.classListeners.forEach(l -> l.classStateChanged(new ClassEvent(false)));
        bj.compileListeners.forEach(l -> l.compileStarted(new CompileEvent()));
        boolean ok = ToolProvider.getSystemJavaCompiler().run(null, null, null, files) == 0;
        for (CompileListener l : bj.compileListeners)
            if (ok) l.compileSucceeded(new CompileEvent()); else l.compileFailed(new CompileEvent());
    }
}
