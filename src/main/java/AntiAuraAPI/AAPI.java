/*
 * An empty public class in the API package, with no members or behaviour.
 */
package AntiAuraAPI;

public class AAPI {
}
