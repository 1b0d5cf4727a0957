import bluej.extensions.BProject;
import bluej.extensions.BlueJ;
import bluej.extensions.Extension;
import bluej.extensions.event.ClassEvent;
import bluej.extensions.event.ClassListener;
import bluej.extensions.event.CompileEvent;
import bluej.extensions.event.CompileListener;
import bluej.extensions.event.PackageEvent;
import bluej.extensions.event.PackageListener;

import java.io.File;

/** Bluej extension code provides an 'OUWorkspace selection button'
 *  on the tools menu of the main bluej window. Pressing this button
 *  launches a special OUWorkspace window which can be used
 *  to evaluate Java expressions and run existing Java code
 */
public class OUWExtension extends Extension
        implements PackageListener, CompileListener, ClassListener
{
    MenuBuilder aMenuBuilder;           //Menu Item
    BlueJ bj;                           //BlueJ service access
    boolean projectClosing;
    int packagesOpen;                   //Package count
    /**
     * Set by Preferences.loadValues. MenuBuilder reads it to choose between the dynamic and bsh
     * workspaces.
     */
    static boolean usingDynamic;
    
    /** Initialise appropriate services on startup. Called when a bluej
     * extension is first loaded, this method is not called again unless
     * loaded in another bluej session.
     */
    public void startup(BlueJ bluej)
    {
        bj = bluej;
        boolean screenreader=false;
        File sl = bj.getSystemLibDir();
        // For example, a lib folder of /opt/bluej/lib gives /opt/bluej/lib/userlib/ou.jar.
        String ouJar = sl.getAbsolutePath()+
            File.separatorChar+"userlib"+File.separatorChar+"ou.jar";
        System.out.println(ouJar);
        bj.setExtensionPropertyString("bluejhome", sl.getAbsolutePath());

        String ans = bluej.getBlueJPropertyString ("ou.accessibility.screenreader", "Not found");
        // Boolean.valueOf is true only for "true", ignoring case. The "Not found" default
        // therefore gives false.
        screenreader = Boolean.valueOf(ans).booleanValue();
        aMenuBuilder = new MenuBuilder(screenreader, ouJar);
        aMenuBuilder.setBlueJ(bluej);

        bluej.setMenuGenerator(aMenuBuilder);
        // listen for compile, package and class events
        bluej.addCompileListener(this);
        bluej.addPackageListener(this);
        bluej.addClassListener( this );
        
        // The constructor loads the saved setting, so usingDynamic is set before the menu is used.
        Preferences myPreferences = new Preferences(bluej);
        bluej.setPreferenceGenerator(myPreferences);
        
        projectClosing = false;
        packagesOpen = 0;
    }

    /** Ok to use in all versions of BlueJ */
    public boolean isCompatible() {
        return true;
    }
    
    /** Report the version with which this code was built. */
    public String getVersion() {
        return "2013.03";
    }
    /** Provide a name for use in the "about" dialog. */
    public String getName() {
        return "OUWExtension";
    }
    /** Provide a description for use in the "about" dialog. */
    public String getDescription() {
        return "OU Workspace extension";
    }

    /** PackageListener method which is called when the project or package window opens
       but also when packages (folders?) with files are added to a project
       (but not for empty folders).
       If another project is already open, then
       close the project which has just opened */
    public void packageOpened(PackageEvent ev)
    {
      // When no packages are counted open, a workspace left from earlier is closed.
      if (packagesOpen==0 && aMenuBuilder.isOUWorkspace()) {
        aMenuBuilder.closeOUWorkspace();
      }
      try {
        int i;
        // With more than one project open, this finds the current package's project by
        // case-insensitive name and closes it. Only one project is meant to be used at a time.
        BProject[] bps = bj.getOpenProjects();
        if (bps.length>1) {
            for (i = 0;
                 i<bps.length && 
                 bj.getCurrentPackage().getProject()
                   .getName().compareToIgnoreCase(bps[i].getName())!=0;
                 i++) {
            }
            if (i<bps.length) {         //Close 'this' project (which has just opened!)
                projectClosing=true;
                bps[i].close();
            }
          }
      } catch (Exception e) {}
      // The count rises even when the project was just closed; packageClosing lowers it again.
      packagesOpen++;
    }

  /** PackageListener method which is called when the project or package window closes. */
    public void packageClosing(PackageEvent ev)
    {
      packagesOpen--;
      // The project is treated as shutting down when the last package closes, or when
      // packageOpened has closed a project.
      if (packagesOpen==0) {
        projectClosing=true;
      }
      if (projectClosing) {             //Closing *down* the project
        aMenuBuilder.allowWorkspaceExecution(true);
        if (aMenuBuilder.isOUWorkspace()) {
          aMenuBuilder.closeOUWorkspace();
          // The flag is cleared only if a workspace was open. Otherwise it stays set for the next
          // packageClosing.
          projectClosing=false;
        }
      }
    }

    /** called when the Compiler starts.
     * We want to disable workspace calls while classes are compiling.
    */
    public void compileStarted(CompileEvent event)
    {
        aMenuBuilder.allowWorkspaceExecution(false);
    }

    /** Not used.
     */
    public void compileError(CompileEvent event) {
    }

    /** Not used.
     */
    public void compileFailed(CompileEvent event) {
    }

    /** called when the Compiler succeeds. We then
     * reset all variables and fields ready to call new methods or change
     * values in new classes
    */
    public void compileSucceeded(CompileEvent event) {
        // The workspace is reset before execution is re-enabled, so no command runs against the
        // old classes.
        if (aMenuBuilder.isOUWorkspace())
            aMenuBuilder.resetOUWorkspace();
        aMenuBuilder.allowWorkspaceExecution(true);             //Execution allowed again
    }

    /** Not used.
     */
    public void compileWarning(CompileEvent event) {
    }

    /** When a class has changed state we may need to disable execution
     * of commands in the workspace.
     */
    public void classStateChanged(ClassEvent arg) {
        // Any class that becomes uncompiled blocks execution until the next successful compile.
        if (!arg.isClassCompiled())
            aMenuBuilder.allowWorkspaceExecution(false);

    }
}
