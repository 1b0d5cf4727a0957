/* Stand-in for BlueJ's class of this name: an extension's menu items. */
package bluej.extensions;

import javax.swing.JMenuItem;

public abstract class MenuGenerator {
    public JMenuItem getToolsMenuItem(BPackage bp) { return null; }
}
