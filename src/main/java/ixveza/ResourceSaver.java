/*
 * Writes a bundled resource out, overwriting any existing file; it returns false when saveResource
 * rejects the name with an IllegalArgumentException.
 */
package ixveza;

public class ResourceSaver {
	
	public static boolean resourceFlag = false;

	public static boolean saveResource(String name) {

		try {
			AntiAura.instance.saveResource(name, true);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

}
