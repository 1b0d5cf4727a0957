/* Stand-in for BlueJ's class of this name. */
package bluej.extensions;

public class PackageNotFoundException extends Exception {
}
