import bluej.extensions.BPackage;
import bluej.extensions.BlueJ;
import bluej.extensions.MenuGenerator;
import bluej.extensions.PackageNotFoundException;
import bluej.extensions.ProjectNotOpenException;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

import ou.bsh.OUWorkspaceInterface;
import ou.bsh.OUWorkspace_bsh;
import ou.bsh.OUWorkspace_dynamic;

/** The MenuBuilder class is responsible for producing a menu item and
 * Action that can be added to the BlueJ windows menuBar. The actionPerformed
 * method of the internal ToolsAction class responds to events from within
 * the generated menu option. The menu item is a button which launches
 * the OUWorkspace.
 */
class MenuBuilder extends MenuGenerator {
    /**
     * The one Action shared by every menu item this generator returns.
     */
    private ToolsAction ta;
    private BlueJ blueJ;
    private OUWorkspaceInterface ouws;
    private boolean screenreader=false;
    private String ouJar;
    private boolean allowWorkspaceExecution;

    MenuBuilder(boolean screenreader, String ouJar) {
        ta = new ToolsAction("OUWorkspace");
        this.screenreader=screenreader;
        this.ouJar=ouJar;
        // Execution starts allowed; compile and class events turn it off and on again.
        allowWorkspaceExecution = true;
    }

    /** Called when the Tools menu is generated, this method creates
     * and returns a proper menu Action and a menu item that triggers the
     * action.
     */
    public JMenuItem getToolsMenuItem(BPackage aPackage) {
        // Each call builds a new menu item, but all of them share the one Action, so a click from
        // any item runs the same ToolsAction.
        return new JMenuItem(ta);   // This is 1st time user can interact with GUI element
    }

    public void setBlueJ(BlueJ bj) {
        this.blueJ = bj;
    }

    /**
     * This has a side effect: a workspace the user has hidden is disposed and dropped, so true
     * means a workspace is still visible.
     */
    public boolean isOUWorkspace() {
        // A workspace the user has closed is released here
        if ((ouws!=null) && (!ouws.isVisible())) {
            ouws.dispose();
            ouws = null;
            java.lang.System.gc();
        }
        return (ouws!=null);
    }

    /**
     * ouws must not be null here; callers check isOUWorkspace() first.
     */
    public void closeOUWorkspace() {
        ouws.setAlwaysOnTop(true);
        ouws.definitelyCloseOUWorkspace();
    }
    
    /**
     * Same precondition as closeOUWorkspace: a workspace must be open.
     */
    public void resetOUWorkspace() {
        ouws.resetOnCompileOUWorkspace(true);
    }
    
    public void allowWorkspaceExecution(boolean isAllowed) {
        // The flag is kept even with no workspace open, so run() can apply it to the next
        // workspace it creates.
        allowWorkspaceExecution = isAllowed;
        if (isOUWorkspace()) {
            ouws.allowWorkspaceExecution(isAllowed);
        }
    }

    /** The Action linked to the button. */
    class ToolsAction extends AbstractAction implements Runnable {

        /**  Set the name of the button. */
        public ToolsAction(String menuName) {
            putValue(Action.NAME, menuName);
        }

        /**
         * The workspace is built on a new thread, not on the Swing event thread that delivers the
         * menu click.
         */
        public void actionPerformed(ActionEvent anEvent) {
                (new Thread(this)).start();
        }

        /**
         * The dynamic workspace works from the project root. The bsh workspace works from the
         * current package's folder.
         */
        private File getDirectoryForInterpreter()
            throws ProjectNotOpenException, PackageNotFoundException
        {
            if (OUWExtension.usingDynamic) {
                return blueJ.getCurrentPackage().getProject().getDir();
            }
            return blueJ.getCurrentPackage().getDir();
        }
        
        public void run() {
            try {
                //  Use the bluej extensions interface to get the current package and its location.
                //  This package dir will be the default directory for use by the workspace.
                if (isOUWorkspace()) closeOUWorkspace();
                if (blueJ.getCurrentPackage()!=null) {
                //  The project name (and package name, if any) is inserted into the OUWorkspace title-bar.
                //  +++ Text may need shortening
                
                    String workspaceName = "";
                    if (blueJ.getCurrentPackage().getProject() !=null) {
                        workspaceName = blueJ.getCurrentPackage().getProject().getName();
                        // An empty package name means the default package, and the title is the
                        // project name alone. For example, project "Shapes" with package "geo"
                        // gives the title "Shapes (geo)".
                        if (blueJ.getCurrentPackage().getName().length()>0) {
                            String packageName = blueJ.getCurrentPackage().getName();
                            workspaceName = workspaceName + " ("+packageName+")";
                            if (OUWExtension.usingDynamic) {
                                ouws = new OUWorkspace_dynamic(getDirectoryForInterpreter(),
                                    workspaceName, true, packageName, ouJar);
                                } else {
                                ouws = new OUWorkspace_bsh(getDirectoryForInterpreter(),
                                    workspaceName, true, packageName, ouJar);
                                }
                        } else
                            if (OUWExtension.usingDynamic) {
                                ouws = new OUWorkspace_dynamic(getDirectoryForInterpreter(),
                                    workspaceName, true, "", ouJar);
                                } else {
                                // For the default package, the bsh workspace takes no package-name
                                // argument.
                                ouws = new OUWorkspace_bsh(getDirectoryForInterpreter(),
                                    workspaceName, true, ouJar);
                            }
                
                    }
                } else
                    if (OUWExtension.usingDynamic) {
                        // With no current package, the workspace gets no directory and an empty
                        // title.
                        ouws = new OUWorkspace_dynamic(null, "", true, "", ouJar);
                        } else {
                        ouws = new OUWorkspace_bsh(null, "", true, ouJar);
                    }
                if (ouws!=null) {                   //check that the g-ui did appear
                    // The current screen-reader and execution settings are applied to each newly
                    // created workspace.
                    ouws.setScreenreader(screenreader);
                    ouws.allowWorkspaceExecution(allowWorkspaceExecution);
                }
            }
            catch (Exception e) {
                // Failures are only printed. The previous workspace has already been closed.
                System.out.println("e1: "+e.getMessage());
                e.printStackTrace(System.out);
            }
        }
    }

}
