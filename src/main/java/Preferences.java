import bluej.extensions.BlueJ;
import bluej.extensions.PreferenceGenerator;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** Bluej extensions preference code provides the means to set the type
 * of workspace to be run.
 *  
 */
class Preferences implements PreferenceGenerator
{
    private JPanel myPanel;
    JCheckBox useDynamic;
    private BlueJ bluej;          //BlueJ service access

    //These need not be i18n.
    public static final String PROFILE_LABEL = "Use-Dynamic";

    /** Initialise GUI on Preferences setup.
     */
    public Preferences(BlueJ bluej)
    {
        this.bluej = bluej;
        myPanel = new JPanel();
        // Checked by default, so the dynamic workspace is used unless a saved value says
        // otherwise.
        useDynamic = new JCheckBox("Use Dynamic compile", true);
        
        myPanel.add(useDynamic);
        //Now need to load values from preferences if present
        loadValues();
    }

    /** Method which is called to obtain the panel */
    public JPanel getPanel()
    {
        return myPanel;
    }

    /** Method which is called to save the preference values */
    public void saveValues()
    {
        bluej.setExtensionPropertyString(PROFILE_LABEL,
            useDynamic.isSelected() ? "true" : "false" );
        // Reloading updates usingDynamic at once. Only workspaces opened afterwards are affected.
        loadValues();       //To ensure upto date setting of usingDynamic
    }
    
    /** Method which is called to load the preference values */
    public void loadValues()
    {
        // A missing value defaults to "true"; any stored value other than exactly "true" selects
        // bsh.
        useDynamic.setSelected(bluej.getExtensionPropertyString(PROFILE_LABEL,"true")
            .equals("true"));
        if (useDynamic.isSelected())
            OUWExtension.usingDynamic = true;
        else
            OUWExtension.usingDynamic = false;
    }
}
