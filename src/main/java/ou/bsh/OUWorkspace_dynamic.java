/*
 * Runs each execution by placing the code in the static run method of a newly named class,
 * compiling it in memory with the system Java compiler into a temporary folder, and invoking it
 * through a loader whose parent sees the project's classes. Before that, the code is parsed inside
 * a throwaway class W, only to find its top-level variable declarations and whether it ends in an
 * expression. The types and vars maps carry variables from one execution to the next. reset
 * empties both maps and makes a new project loader, so later executions see neither old variables
 * nor old classes.
 */
package ou.bsh;

import com.sun.source.tree.*;
import com.sun.source.util.*;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import javax.tools.*;

/** The OU Workspace that compiles each execution with the JDK's compiler as the body of a
 * generated method; top-level variables are kept in a map and declared again from it.
 */
public class OUWorkspace_dynamic extends OUWorkspace {
    /**
     * Used only for parsing; its length is subtracted from parser positions to get offsets into
     * the user's code, so the code must follow it directly.
     */
    private static final String HEAD = "class W { void m() {\n";
    /**
     * Output folder for every generated class; creating it can throw, which is why the constructor
     * declares Exception.
     */
    private final Path out = Files.createTempDirectory("ouworkspace");
    /**
     * Declared type text of each kept variable, by name, in first-declared order; changed only
     * after a run succeeds.
     */
    private final Map<String, String> types = new LinkedHashMap<>();
    /**
     * Current values, passed by reference to each generated run method, which reads them in its
     * prologue and writes them back at the end.
     */
    private final Map<String, Object> vars = new HashMap<>();
    private ClassLoader loader;
    /**
     * Only grows, so every attempt gets a new class name, even across resets.
     */
    private int count;

    public OUWorkspace_dynamic(File dir, String workspaceName, boolean show, String packageName, String ouJar)
        throws Exception
    {
        super(dir, workspaceName, show, packageName, ouJar);
        reset();
    }

    protected void reset() {
        types.clear();
        vars.clear();
        loader = loader(dir);
    }

    protected Object eval(String code) throws Throwable {
        // For example "c.getCount()" becomes "c.getCount()\n;", while "x = 1;" and "if (b) {}"
        // stay as they are.
        if (!code.trim().matches("(?s).*[;}]"))
            code += "\n;";              // a final expression needs no semicolon
        JavacTask parse = task("W", HEAD + code + "\n}}", new DiagnosticCollector<>());
        CompilationUnitTree cu = parse.parse().iterator().next();
        // Member 0 of W is m, so these are only the top-level statements; declarations inside
        // blocks are not seen.
        List<? extends StatementTree> st = ((MethodTree) ((ClassTree) cu.getTypeDecls().get(0))
            .getMembers().get(0)).getBody().getStatements();
        // now holds this execution's declarations; all puts them over the older ones, so a
        // redeclared name takes its new type.
        Map<String, String> all = new LinkedHashMap<>(types), now = new HashMap<>();
        for (StatementTree s : st)
            if (s instanceof VariableTree)
                now.put(((VariableTree) s).getName() + "", ((VariableTree) s).getType() + "");
        all.putAll(now);
        String pre = "", post = "";
        for (String n : all.keySet()) {
            // A name declared in this code is not predeclared, which would duplicate it; e.g.
            // types {c=Counter} and "c.increment();" give pre "Counter c = (Counter) v$.get("c");"
            // and post "v$.put("c", c);".
            if (!now.containsKey(n))
                pre += all.get(n) + " " + n + " = (" + all.get(n) + ") v$.get(\"" + n + "\");\n";
            post += "v$.put(\"" + n + "\", " + n + ");\n";
        }
        // First try keeping the final expression's value; a void one fails
        List<String> tries = new ArrayList<>();
        StatementTree last = st.isEmpty() ? null : st.get(st.size() - 1);
        if (last instanceof ExpressionStatementTree) {
            SourcePositions sp = Trees.instance(parse).getSourcePositions();
            // Offset of the last statement within code: in "Counter c = new Counter();
            // c.getCount()" it is 27, where c.getCount() starts.
            int at = (int) sp.getStartPosition(cu, last) - HEAD.length();
            // If the expression is void, this declaration fails to compile and the next try is
            // used.
            tries.add(code.substring(0, at) + "\nObject r$ = " + code.substring(at).replaceAll(";\\s*$", "\n;"));
        }
        // Fallback: r$ is the map itself, which eval turns into NONE.
        tries.add(code + "\nObject r$ = v$;");       // the map stands for no value
        String errors = "";
        for (String t : tries) {
            String name = "OUWorkspace" + ++count;
            DiagnosticCollector<JavaFileObject> d = new DiagnosticCollector<>();
            String src = (packageName.isEmpty() ? "" : "import " + packageName + ".*;\n")
                + "public class " + name + " {\npublic static Object run(java.util.Map<String, Object> v$)"
                + " throws Throwable {\n" + pre + t + "\n" + post + "return r$;\n}}";
            // Classpath is dir, when there is one, then ouJar; on a failed compile the loop moves
            // to the next try.
            if (task(name, src, d, "-d", "" + out, "-cp", (dir == null ? "" : dir + File.pathSeparator) + ouJar).call()) {
                try {
                    // A new loader over the output folder each time, with the loader made by reset
                    // as parent, so project classes come from it.
                    Object r = new URLClassLoader(new URL[] {out.toUri().toURL()}, loader).loadClass(name)
                        .getMethod("run", Map.class).invoke(null, vars);
                    // Reached only when run returns; if the code throws, the write-back lines
                    // never run and types is unchanged.
                    types.putAll(now);
                    return r == vars ? NONE : r;
                } catch (InvocationTargetException e) {
                    // Rethrows the user's own exception unwrapped, so execute shows its message.
                    throw e.getCause();
                }
            }
            for (Diagnostic<?> g : d.getDiagnostics())
                if (t == tries.get(0) && g.getKind() == Diagnostic.Kind.ERROR)
                    errors += g.getMessage(null) + "\n";
        }
        // Reached when every try fails to compile.
        throw new Exception(errors.trim());
    }

    private static JavacTask task(String name, String src, DiagnosticCollector<JavaFileObject> d, String... opts) {
        return (JavacTask) ToolProvider.getSystemJavaCompiler().getTask(null, null, d, List.of(opts), null,
            List.of(new SimpleJavaFileObject(URI.create("string:///" + name + ".java"), JavaFileObject.Kind.SOURCE) {
                public CharSequence getCharContent(boolean ignoreErrors) {
                    return src;
                }
            }));
    }
}
