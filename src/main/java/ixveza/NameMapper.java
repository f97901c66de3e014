/*
 * Turns class, method and field names into replacement names taken from a table of encrypted
 * entries, and gives back the input whenever no entry matches. The public mappers build a lookup
 * key from the owner's slash-separated name, the member name and any parameter descriptors, all
 * joined by separator. lookup hashes that key, finds the encrypted name in hashedNames, decrypts
 * it with xorCipher and caches the result. Method and field lookups that miss are retried with
 * each supertype's name in place of the owner. loadEntries fills a table of this shape from two
 * strings that decodeString produces.
 */
package ixveza;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NameMapper {

	private static int counter;
	/**
	 * Appended to the key only when deriving the decryption key in xorCipher, not when computing
	 * the table key in lookup.
	 */
	private static String salt;
	private static String charset;
	/**
	 * One shared, stateful instance: every shown use runs inside the synchronized lookup, since
	 * xorCipher is called only from there. While it is null, all three public mappers return their
	 * input unchanged.
	 */
	private static MessageDigest digest;
	/**
	 * Maps the BigInteger digest of a lookup key to an encrypted replacement name.
	 */
	private static ConcurrentHashMap hashedNames;
	/**
	 * Keyed by Class; descriptorOf consults it before falling back to the slashed class name.
	 */
	private static ConcurrentHashMap typeDescriptors;
	/**
	 * Joins the parts of every lookup key and also ends class keys, so entries in the table must
	 * have been built with the same value or every lookup misses.
	 */
	private static String separator;
	/**
	 * Keyed by the plain lookup key, it holds decrypted names and the empty-string miss marker.
	 */
	private static ConcurrentHashMap lookupCache;
	/**
	 * Keyed by Class.getName(), it holds the ordered lists from collectSupertypes; each list is
	 * shared between callers, who must not modify it.
	 */
	private static ConcurrentHashMap supertypeCache;
	
	// Decrypts an encrypted name with a key derived from the digest of the lookup key and the salt.
	private static String xorCipher(String s, String encrypted) {
		// Clears any partial state, so the key depends only on s plus salt.
		digest.reset();
		s += salt;
		
		byte[] bytearray = null;
		try {
			bytearray = s.getBytes(charset);
		} catch (UnsupportedEncodingException e) {}
		digest.update(bytearray);
		bytearray = digest.digest();
		char[] mapCharArray = encrypted.toCharArray();
		StringBuilder sb = new StringBuilder(mapCharArray.length);
		for (int i = 0; i < mapCharArray.length; ++i) {
			char c = mapCharArray[i];
			// Walks the digest bytes cyclically, so with a 20-byte digest position 23 uses byte 3.
			// A negative byte sign-extends in the char cast, so -123 becomes 0xFF85 and also flips
			// the high bits of the character.
			char b = (char)(i < bytearray.length - 1 ? bytearray[i]: bytearray[i % bytearray.length]);
			// XOR is its own inverse, so the same routine applied to a plain name with the same
			// key yields the stored form.
			char d = (char) (c ^ b);
			sb.append(d);
		}
		return sb.toString();
	}
	
	private static void loadEntries(ConcurrentHashMap a) {
		// Both decoded strings go into the same map; an entry whose hash repeats a key replaces
		// the earlier value.
		parseEntries( a, decodeString(29292, 425));
		parseEntries( a, decodeString(29293, 12112));
	}
	
	// Each entry is a length-prefixed name followed by a length-prefixed base-36 hash.
	private static void parseEntries(ConcurrentHashMap map, String s) {
		final int max = s.length();
		int hash;
		int i = 0;
		// Reads an entry before testing the bound, so s must hold at least one entry; an empty
		// string throws at the first charAt.
		do {
			hash = s.charAt(i++);
			String obstring = s.substring(i, hash+i);
			i += obstring.length();
			hash = s.charAt(i++);
			String stringhash = s.substring(i, hash+i);
			i += stringhash.length();
			// Parses the hash in base 36, so "z1" is 35*36+1 = 1261; an invalid digit throws
			// NumberFormatException, which this method does not catch.
			BigInteger biginthash = new BigInteger(stringhash, 36);
			
			map.put((Object)biginthash, (Object)obstring);
		} while (i < max);
	}
	
	private static void reserveSlotB(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotC(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotD(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotE(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotF(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotG(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotH(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotI(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotJ(ConcurrentHashMap n) {
		
	}
	private static void reserveSlotK(ConcurrentHashMap n) {
		
	}
	private static final boolean debugEnabled = false; // disabled
	
	private static final String[] encodedStrings = null;
	private static final String[] decodedStrings = null;

	// Maps a class name or type descriptor, keeping array and reference markers.
	public static String mapClassName(String name) {
		if (digest == null) {
			return name;
		}
		try {
			// For "[[Ljava.lang.String;" the last '[' is at index 1, giving a depth of 2 and
			// leaving "Ljava.lang.String;".
			int arrayDepth = name.lastIndexOf("[") + 1;
			String className = name.substring(arrayDepth);
			// A single letter after '[' is a primitive element type such as "[I", which never has
			// an entry.
			if (arrayDepth > 0 && className.length() == 1) {
				return name;
			}
			boolean isReference = false;
			// Strips the L...; wrapper so the key holds only the class name, which is restored
			// around the result below.
			if (className.charAt(0) == 'L' && className.charAt(className.length() - 1) == ';') {
				isReference = true;
				className = className.substring(1, className.length() - 1);
			}
			// Keys use slashes; remembering the input form lets a dotted name come back dotted and
			// a slashed one come back slashed.
			boolean dotted = className.indexOf('.') > -1;
			if (dotted) {
				className = className.replace('.', '/');
			}
			// Class keys end with separator, which keeps them distinct from field keys for the
			// same text.
			String mapped = lookup(className + separator);
			if (mapped == null) {
				return name;
			}
			if (dotted) {
				mapped = mapped.replace('/', '.');
			}
			StringBuilder sb = new StringBuilder();
			// Rebuilds the prefix, so "[[Ljava.lang.String;" mapped to "a/b" returns "[[La.b;".
			for (int i = 0; i < arrayDepth; i++) {
				sb.append('[');
			}
			if (isReference) {
				sb.append('L');
			}
			sb.append(mapped);
			if (isReference) {
				sb.append(';');
			}
			return sb.toString();
		} catch (Throwable t) {
			return name;
		}
	}

	public static String mapMethodName(String name, Class owner, Class[] parameterTypes) {
		if (digest != null && owner != null) {
			try {
				String ownerName = owner.getName().replace('.', '/');
				StringBuilder sb = new StringBuilder();
				// The key is owner, separator, name, separator, then each parameter descriptor
				// followed by separator. For example, List.add(Object) gives "java/util/List" + S
				// + "add" + S + "java/lang/Object" + S.
				sb.append(separator);
				sb.append(name);
				sb.append(separator);
				// A null array and an empty array both leave the key ending in the single
				// separator after the name.
				if (parameterTypes != null && parameterTypes.length > 0) {
					for (int i = 0; i < parameterTypes.length; i++) {
						sb.append(descriptorOf(parameterTypes[i]));
						sb.append(separator);
					}
				}
				String suffix = sb.toString();
				String mapped = lookup(ownerName + suffix);
				if (mapped != null) {
					return mapped;
				}
				// Reuses the same suffix, so a method declared on a supertype is found under the
				// supertype's owner name.
				String inherited = lookupInSupertypes(owner, suffix);
				if (inherited == null) {
					return name;
				}
				return inherited;
			} catch (Throwable t) {
				return name;
			}
		}
		return name;
	}

	public static String mapFieldName(Class owner, String name) {
		if (digest != null && owner != null) {
			try {
				String ownerName = owner.getName().replace('.', '/');
				StringBuilder sb = new StringBuilder();
				// Unlike method keys, no separator follows the name, so a field key differs from a
				// no-argument method key for the same name.
				sb.append(separator);
				sb.append(name);
				String suffix = sb.toString();
				String mapped = lookup(ownerName + suffix);
				if (mapped != null) {
					return mapped;
				}
				// Fields inherited from a superclass or interface resolve through the same
				// supertype walk as methods.
				String inherited = lookupInSupertypes(owner, suffix);
				if (inherited == null) {
					return name;
				}
				return inherited;
			} catch (Throwable t) {
				return name;
			}
		}
		return name;
	}

	// Looks up a key by its digest; misses are cached as the empty string.
	private static synchronized String lookup(String key) {
		// Checks the cache first, so repeated keys skip both the digest and the decryption.
		String result = (String) lookupCache.get(key);
		if (result == null) {
			digest.reset();
			try {
				digest.update(key.getBytes(charset));
			} catch (UnsupportedEncodingException e) {}
			byte[] hashBytes = digest.digest();
			// Reads the digest as a signed two's-complement number; table keys must equal this
			// value, so they can be negative.
			BigInteger hash = new BigInteger(hashBytes);
			result = (String) hashedNames.get(hash);
			if (result != null) {
				// Decrypts with the plain key; xorCipher adds the salt itself.
				result = xorCipher(key, result);
				lookupCache.put(key, result);
			} else {
				// Caching the miss as the literal "" lets the reference test below recognise it,
				// because string literals are interned and the cache returns that same object.
				lookupCache.put(key, "");
			}
		}
		if (result == "") {
			return null;
		}
		return result;
	}

	/**
	 * Tries supertypes in the order getSupertypes lists them and returns the first match, so a
	 * nearer superclass wins over an interface listed later.
	 */
	private static String lookupInSupertypes(Class type, String suffix) {
		ArrayList supertypes = getSupertypes(type);
		int size = supertypes.size();
		for (int i = 0; i < size; i++) {
			String supertypeName = (String) supertypes.get(i);
			String mapped = lookup(supertypeName + suffix);
			if (mapped != null) {
				return mapped;
			}
		}
		return null;
	}

	private static String descriptorOf(Class type) {
		// Consults the table first; otherwise an array class such as String[] gives
		// "[Ljava/lang/String;" and a primitive gives its plain name, such as "int".
		if (typeDescriptors.containsKey(type)) {
			return (String) typeDescriptors.get(type);
		}
		return type.getName().replace('.', '/');
	}

	private static ArrayList getSupertypes(Class type) {
		String name = type.getName();
		ArrayList cached = (ArrayList) supertypeCache.get(name);
		if (cached != null) {
			return cached;
		}
		ArrayList supertypes = new ArrayList<>();
		// The visited map is fresh for each computation and is discarded afterward. Two threads
		// can both build a list for the same name; the later put wins, and both lists hold the
		// same names.
		collectSupertypes(type, supertypes, new ConcurrentHashMap());
		supertypeCache.put(name, supertypes);
		return supertypes;
	}

	/**
	 * Depth-first, superclass chain before interfaces. For C extends B implements I, with B
	 * extending Object, the order is B, Object, B's interfaces, then I; the starting type itself
	 * is never added.
	 */
	private static void collectSupertypes(Class type, ArrayList supertypes, ConcurrentHashMap visited) {
		Class superclass = type.getSuperclass();
		// getSuperclass is null for Object, interfaces and primitives, so an interface contributes
		// only its superinterfaces.
		if (superclass != null && !visited.containsKey(superclass)) {
			supertypes.add(internalName(superclass));
			visited.put(superclass, superclass);
			collectSupertypes(superclass, supertypes, visited);
		}
		Class[] interfaces = type.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			Class iface = interfaces[i];
			// The visited check stops an interface reachable by several paths from being listed or
			// walked twice.
			if (!visited.containsKey(iface)) {
				supertypes.add(internalName(iface));
				visited.put(iface, iface);
				collectSupertypes(iface, supertypes, visited);
			}
		}
	}

	private static String internalName(Class type) {
		return type.getName().replace('.', '/');
	}
	
	
	private static String decodeString(int seed, int kk) {

		// The XOR and mask give an index from 0 to 65535; 29292 and 29293, as passed by
		// loadEntries, give indexes 0 and 1.
		seed ^= 0x726C;
		seed &= 0xFFFF;
		// A decoded result is stored at the same index, so each string is decoded at most once.
		if (decodedStrings[seed] != null) {
			return decodedStrings[seed];
		} else {
			char[] strCharArray = encodedStrings[seed].toCharArray();
			
			byte sb = 0;
			
			// The low byte of the first encoded character selects a byte from this table; every
			// value from 0 to 254 has its own case, and 255 falls to the default.
			switch (strCharArray[0] & 255) {
			case 0:
				sb = 99;
				break;
			case 1:
				sb = 32;
				break;
			case 2:
				sb = 92;
				break;
			case 3:
				sb = 108;
				break;
			case 4:
				sb = 113;
				break;
			case 5:
				sb = 2;
				break;
			case 6:
				sb = -67;
				break;
			case 7:
				sb = 25;
				break;
			case 8:
				sb = 66;
				break;
			case 9:
				sb = -25;
				break;
			case 10:
				sb = -98;
				break;
			case 11:
				sb = 87;
				break;
			case 12:
				sb = 102;
				break;
			case 13:
				sb = 14;
				break;
			case 14:
				sb = -77;
				break;
			case 15:
				sb = 48;
				break;
			case 16:
				sb = -9;
				break;
			case 17:
				sb = -65;
				break;
			case 18:
				sb = -19;
				break;
			case 19:
				sb = -82;
				break;
			case 20:
				sb = -80;
				break;
			case 21:
				sb = 116;
				break;
			case 22:
				sb = -16;
				break;
			case 23:
				sb = 112;
				break;
			case 24:
				sb = -60;
				break;
			case 25:
				sb = -14;
				break;
			case 26:
				sb = -20;
				break;
			case 27:
				sb = -123;
				break;
			case 28:
				sb = 84;
				break;
			case 29:
				sb = 17;
				break;
			case 30:
				sb = 46;
				break;
			case 31:
				sb = 34;
				break;
			case 32:
				sb = 124;
				break;
			case 33:
				sb = 0;
				break;
			case 34:
				sb = 91;
				break;
			case 35:
				sb = 126;
				break;
			case 36:
				sb = -52;
				break;
			case 37:
				sb = 55;
				break;
			case 38:
				sb = 62;
				break;
			case 39:
				sb = 82;
				break;
			case 40:
				sb = -23;
				break;
			case 41:
				sb = 16;
				break;
			case 42:
				sb = 15;
				break;
			case 43:
				sb = 42;
				break;
			case 44:
				sb = -127;
				break;
			case 45:
				sb = 37;
				break;
			case 46:
				sb = 61;
				break;
			case 47:
				sb = 67;
				break;
			case 48:
				sb = 12;
				break;
			case 49:
				sb = 35;
				break;
			case 50:
				sb = 75;
				break;
			case 51:
				sb = -93;
				break;
			case 52:
				sb = -111;
				break;
			case 53:
				sb = -107;
				break;
			case 54:
				sb = 5;
				break;
			case 55:
				sb = 52;
				break;
			case 56:
				sb = 88;
				break;
			case 57:
				sb = 70;
				break;
			case 58:
				sb = 78;
				break;
			case 59:
				sb = 69;
				break;
			case 60:
				sb = -62;
				break;
			case 61:
				sb = -121;
				break;
			case 62:
				sb = -49;
				break;
			case 63:
				sb = -18;
				break;
			case 64:
				sb = -114;
				break;
			case 65:
				sb = 118;
				break;
			case 66:
				sb = -72;
				break;
			case 67:
				sb = 43;
				break;
			case 68:
				sb = -108;
				break;
			case 69:
				sb = 120;
				break;
			case 70:
				sb = -97;
				break;
			case 71:
				sb = 106;
				break;
			case 72:
				sb = 71;
				break;
			case 73:
				sb = -75;
				break;
			case 74:
				sb = -17;
				break;
			case 75:
				sb = -91;
				break;
			case 76:
				sb = 1;
				break;
			case 77:
				sb = 127;
				break;
			case 78:
				sb = -34;
				break;
			case 79:
				sb = 58;
				break;
			case 80:
				sb = -68;
				break;
			case 81:
				sb = 31;
				break;
			case 82:
				sb = 117;
				break;
			case 83:
				sb = 76;
				break;
			case 84:
				sb = 51;
				break;
			case 85:
				sb = 27;
				break;
			case 86:
				sb = -104;
				break;
			case 87:
				sb = -90;
				break;
			case 88:
				sb = -86;
				break;
			case 89:
				sb = 74;
				break;
			case 90:
				sb = -27;
				break;
			case 91:
				sb = -8;
				break;
			case 92:
				sb = 115;
				break;
			case 93:
				sb = -112;
				break;
			case 94:
				sb = 80;
				break;
			case 95:
				sb = -70;
				break;
			case 96:
				sb = -11;
				break;
			case 97:
				sb = 86;
				break;
			case 98:
				sb = -64;
				break;
			case 99:
				sb = -96;
				break;
			case 100:
				sb = 100;
				break;
			case 101:
				sb = 89;
				break;
			case 102:
				sb = 24;
				break;
			case 103:
				sb = -50;
				break;
			case 104:
				sb = -88;
				break;
			case 105:
				sb = 63;
				break;
			case 106:
				sb = 28;
				break;
			case 107:
				sb = -120;
				break;
			case 108:
				sb = 33;
				break;
			case 109:
				sb = 39;
				break;
			case 110:
				sb = 11;
				break;
			case 111:
				sb = 59;
				break;
			case 112:
				sb = 114;
				break;
			case 113:
				sb = -124;
				break;
			case 114:
				sb = -40;
				break;
			case 115:
				sb = 13;
				break;
			case 116:
				sb = -115;
				break;
			case 117:
				sb = -31;
				break;
			case 118:
				sb = -128;
				break;
			case 119:
				sb = 110;
				break;
			case 120:
				sb = -45;
				break;
			case 121:
				sb = 111;
				break;
			case 122:
				sb = -7;
				break;
			case 123:
				sb = 68;
				break;
			case 124:
				sb = -10;
				break;
			case 125:
				sb = -126;
				break;
			case 126:
				sb = -119;
				break;
			case 127:
				sb = 98;
				break;
			case 128:
				sb = -41;
				break;
			case 129:
				sb = -43;
				break;
			case 130:
				sb = -92;
				break;
			case 131:
				sb = 29;
				break;
			case 132:
				sb = 53;
				break;
			case 133:
				sb = -102;
				break;
			case 134:
				sb = -61;
				break;
			case 135:
				sb = -110;
				break;
			case 136:
				sb = 56;
				break;
			case 137:
				sb = 85;
				break;
			case 138:
				sb = 81;
				break;
			case 139:
				sb = 101;
				break;
			case 140:
				sb = -24;
				break;
			case 141:
				sb = 107;
				break;
			case 142:
				sb = -109;
				break;
			case 143:
				sb = 38;
				break;
			case 144:
				sb = -21;
				break;
			case 145:
				sb = -51;
				break;
			case 146:
				sb = 49;
				break;
			case 147:
				sb = -57;
				break;
			case 148:
				sb = -37;
				break;
			case 149:
				sb = 23;
				break;
			case 150:
				sb = -12;
				break;
			case 151:
				sb = -78;
				break;
			case 152:
				sb = -84;
				break;
			case 153:
				sb = 104;
				break;
			case 154:
				sb = 21;
				break;
			case 155:
				sb = -15;
				break;
			case 156:
				sb = 119;
				break;
			case 157:
				sb = 103;
				break;
			case 158:
				sb = -58;
				break;
			case 159:
				sb = -29;
				break;
			case 160:
				sb = 57;
				break;
			case 161:
				sb = -76;
				break;
			case 162:
				sb = -105;
				break;
			case 163:
				sb = -6;
				break;
			case 164:
				sb = -46;
				break;
			case 165:
				sb = -4;
				break;
			case 166:
				sb = -55;
				break;
			case 167:
				sb = -73;
				break;
			case 168:
				sb = -39;
				break;
			case 169:
				sb = 95;
				break;
			case 170:
				sb = -85;
				break;
			case 171:
				sb = -89;
				break;
			case 172:
				sb = 47;
				break;
			case 173:
				sb = -125;
				break;
			case 174:
				sb = -79;
				break;
			case 175:
				sb = -83;
				break;
			case 176:
				sb = 94;
				break;
			case 177:
				sb = 77;
				break;
			case 178:
				sb = -81;
				break;
			case 179:
				sb = -44;
				break;
			case 180:
				sb = 26;
				break;
			case 181:
				sb = 122;
				break;
			case 182:
				sb = 64;
				break;
			case 183:
				sb = 40;
				break;
			case 184:
				sb = 90;
				break;
			case 185:
				sb = -26;
				break;
			case 186:
				sb = 60;
				break;
			case 187:
				sb = 72;
				break;
			case 188:
				sb = 22;
				break;
			case 189:
				sb = 3;
				break;
			case 190:
				sb = -53;
				break;
			case 191:
				sb = -100;
				break;
			case 192:
				sb = -101;
				break;
			case 193:
				sb = -87;
				break;
			case 194:
				sb = 121;
				break;
			case 195:
				sb = -117;
				break;
			case 196:
				sb = -54;
				break;
			case 197:
				sb = 96;
				break;
			case 198:
				sb = 123;
				break;
			case 199:
				sb = 83;
				break;
			case 200:
				sb = -48;
				break;
			case 201:
				sb = -103;
				break;
			case 202:
				sb = -35;
				break;
			case 203:
				sb = -63;
				break;
			case 204:
				sb = -116;
				break;
			case 205:
				sb = 109;
				break;
			case 206:
				sb = -71;
				break;
			case 207:
				sb = 79;
				break;
			case 208:
				sb = 45;
				break;
			case 209:
				sb = 7;
				break;
			case 210:
				sb = 6;
				break;
			case 211:
				sb = -113;
				break;
			case 212:
				sb = 73;
				break;
			case 213:
				sb = 97;
				break;
			case 214:
				sb = -69;
				break;
			case 215:
				sb = -118;
				break;
			case 216:
				sb = -32;
				break;
			case 217:
				sb = -74;
				break;
			case 218:
				sb = 20;
				break;
			case 219:
				sb = 30;
				break;
			case 220:
				sb = -38;
				break;
			case 221:
				sb = -56;
				break;
			case 222:
				sb = -5;
				break;
			case 223:
				sb = -47;
				break;
			case 224:
				sb = 18;
				break;
			case 225:
				sb = 50;
				break;
			case 226:
				sb = 65;
				break;
			case 227:
				sb = -66;
				break;
			case 228:
				sb = 125;
				break;
			case 229:
				sb = -59;
				break;
			case 230:
				sb = -106;
				break;
			case 231:
				sb = -122;
				break;
			case 232:
				sb = -28;
				break;
			case 233:
				sb = 9;
				break;
			case 234:
				sb = 4;
				break;
			case 235:
				sb = 19;
				break;
			case 236:
				sb = 41;
				break;
			case 237:
				sb = -30;
				break;
			case 238:
				sb = -36;
				break;
			case 239:
				sb = -3;
				break;
			case 240:
				sb = 54;
				break;
			case 241:
				sb = 10;
				break;
			case 242:
				sb = -99;
				break;
			case 243:
				sb = -13;
				break;
			case 244:
				sb = -1;
				break;
			case 245:
				sb = 93;
				break;
			case 246:
				sb = 36;
				break;
			case 247:
				sb = -94;
				break;
			case 248:
				sb = -42;
				break;
			case 249:
				sb = -22;
				break;
			case 250:
				sb = -95;
				break;
			case 251:
				sb = -33;
				break;
			case 252:
				sb = 105;
				break;
			case 253:
				sb = 44;
				break;
			case 254:
				sb = -2;
				break;
			default:
				sb = 8;
			}
			
			// Subtracts the table byte from the low byte of kk, wrapping into 0..255: with 10 and
			// 200, -190 becomes 66.
			int c = (kk & 255);
			c -= sb & 255;

			if (c < 0) {
				c += 256;
			}
			
			// The same subtraction on the high byte of kk gives the starting key for odd
			// positions.
			int b = (kk & 65535);
			b = b >>> 8;
			b -= sb & 255;

			if (b < 0) {
				b += 256;
			}
			
			// Even and odd characters use separate rolling keys.
			int e = 0;
			while (e < strCharArray.length) {
				if (e % 2 == 0) {
					strCharArray[e] = (char) (strCharArray[e] ^ c);
					// Rotates the 8-bit key left by 5 and mixes in the decoded character: a key of
					// 0x81 becomes 0x30 before the XOR, so each key depends on every earlier
					// character at that parity.
					c = ((c << 5) | (c >>> 3)) ^ strCharArray[e];
					c &= 255;

				} else {
					strCharArray[e] = (char) (strCharArray[e] ^ b);
					b = ((b << 5) | (b >>> 3)) ^ strCharArray[e];
					b &= 255;
				}
				++e;
			}

			// Interning makes equal decoded strings share one instance before the result is
			// cached.
			decodedStrings[seed] = (new String(strCharArray)).intern();
			return decodedStrings[seed];
		}
	}
}
