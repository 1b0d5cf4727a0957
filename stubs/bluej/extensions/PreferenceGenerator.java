/* Stand-in for BlueJ's interface of this name: an extension's preference panel. */
package bluej.extensions;

import javax.swing.JPanel;

public interface PreferenceGenerator {
    JPanel getPanel();
    void saveValues();
    void loadValues();
}
