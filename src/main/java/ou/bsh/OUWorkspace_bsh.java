package ou.bsh;

import bsh.Interpreter;
import bsh.Primitive;

import java.io.File;

/** The OU Workspace that executes with the BeanShell interpreter. */
public class OUWorkspace_bsh extends OUWorkspace {
    private Interpreter bsh;

    /** dir is the current package's folder, or null when no project is open. */
    public OUWorkspace_bsh(File dir, String workspaceName, boolean show, String packageName, String ouJar) {
        super(dir, workspaceName, show, packageName, ouJar);
        reset();
    }

    public OUWorkspace_bsh(File dir, String workspaceName, boolean show, String ouJar) {
        this(dir, workspaceName, show, "", ouJar);
    }

    protected Object eval(String code) throws Exception {
        Object r = bsh.eval(code);
        // BeanShell gives Primitive.VOID when the last statement has no value.
        return r == Primitive.VOID ? NONE : r;
    }

    protected void reset() {
        // Climbs one folder per package segment to the project root, so dir shop/a/b with
        // packageName "a.b" gives shop. An empty packageName or a null dir leaves root as it is.
        File root = dir;
        for (String p : packageName.split("\\."))
            if (root != null && !p.isEmpty())
                root = root.getParentFile();
        bsh = new Interpreter();
        bsh.setClassLoader(loader(root));
        // Lets the package's classes be named without their package.
        if (!packageName.isEmpty())
            bsh.getNameSpace().importPackage(packageName);
    }
}
