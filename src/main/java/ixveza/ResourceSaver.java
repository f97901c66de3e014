package ixveza;

public class ResourceSaver {
	
	public static boolean resourceFlag = false;

	public static boolean saveResource(String s) {

		try {
			AntiAura.instance.saveResource(s, true);
		} catch (IllegalArgumentException e) {
			return (false);
		}
		return true;
	}

}
