package ixveza;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Ray-traces blocks and checks standing positions, using the Bukkit ray trace
 * or the server internals through reflection, depending on what is available.
 */
public class BlockTracer {
	static Class<?> craftWorldClass;
	static Class<?> nmsWorldClass;
	static Class<?> nmsEntityClass;
	static Class<?> blockPosClass;
	static Class<?> vec3Class;
	static Class<?> blockDataClass;
	static Class<?> blockGetClass;

	static Object enumConstant;
	static Object enumConstantAlt;
	static Constructor<?> vec3Constructor;
	static Class<?>[] vec3ParamTypes;
	static Class<?>[] rayTraceParamTypes;
	static Class<?>[] blockParamTypes;

	static Method blockGetter;
	static Method toNmsMethod;
	static Method rayTraceMethod;
	public static boolean nmsAvailable = false;
	static String serverVersion;

	boolean debug = false;
	public String versionName;
	public static Block currentBlock;
	public static Location hitLocation;
	public static BlockType currentBlockType;
	public static Material currentMaterial;
	public static boolean flag;

	private static final String[] strings;

	static Vector downVector = new Vector(0, -1, 0);
	static boolean useRayTrace = true;
	static double hitDistance = 0;

	static {
		String[] decoded = new String[45];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		// two packed blocks; every entry is preceded by its length, except the first one of each block
		String[] packed = {"", ""};
		char[] firstLength = {'\u0014', '\b'};
		for (int part = 0; part < packed.length; part++) {
			String data = packed[part];
			int length = firstLength[part];
			int pos = 0;
			while (data.length() > 0) {
				char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 47;
							break;
						case 1:
							mask = 99;
							break;
						case 2:
							mask = 60;
							break;
						case 3:
							mask = 88;
							break;
						case 4:
							mask = 5;
							break;
						case 5:
							mask = 56;
							break;
						default:
							mask = 78;
							break;
					}
					chars[index] = (char) (chars[index] ^ mask);
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) {
					break;
				}
				length = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
		serverVersion = strings[36];
	}

	/**
	 * Creates a new BlockTracer for the specified version.
	 * @param debug If true, the reflective block lookup is not set up.
	 * @param version The server version string.
	 */
	public BlockTracer(boolean debug, String version) {
		this.debug = debug;
		versionName = version;

		try {
			materialEnumClass = Class.forName(strings[4]);
			for (Object o : materialEnumClass.getEnumConstants()) {
				if (o.toString().contains(strings[34])) {
					enumConstant = o;
				}
				if (o.toString().contains(strings[17])) {
					enumConstantAlt = o;
				}
			}

			rayTraceParamTypes = new Class<?>[] {
					Location.class, Vector.class, double.class,
					materialEnumClass, boolean.class
			};
			rayTraceMethod = World.class.getMethod(strings[14], rayTraceParamTypes);

			nmsAvailable = true; //if all goes well, NMS is available!
			return;
		} catch (NoSuchMethodException e) {
			//no complaining if it doesn't exist.
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			//not complaining again if it doesn't exist
		}

		try {
			craftWorldClass = Class.forName( NameMapper.mapClassName(strings[6]+versionName+strings[5]));
			nmsWorldClass = Class.forName(NameMapper.mapClassName(strings[22]+serverVersion+strings[43]+versionName+strings[37]));
			nmsEntityClass = Class.forName(NameMapper.mapClassName(strings[44]+serverVersion+strings[19]+versionName+strings[0]));
			try {
				toNmsMethod = nmsEntityClass.getMethod(NameMapper.mapMethodName("", nmsEntityClass, new Class<?>[0]));
			} catch (NoSuchMethodException e1) {
				try {
					toNmsMethod = nmsEntityClass.getMethod(NameMapper.mapMethodName(strings[23], nmsEntityClass, new Class<?>[0]));
				} catch (NoSuchMethodException e2) {
					try {
						toNmsMethod = nmsEntityClass.getMethod(NameMapper.mapMethodName(strings[12], nmsEntityClass, new Class<?>[0]));
					} catch (NoSuchMethodException e3) {
						toNmsMethod = null;
					}
				}
			}

			if (toNmsMethod != null && !debug) {
				blockPosClass = Class.forName(NameMapper.mapClassName(strings[44]+serverVersion+strings[19]+versionName+strings[1]));
				vec3Class = Class.forName(NameMapper.mapClassName(strings[44]+serverVersion+strings[19]+versionName+strings[15]));
				vec3Constructor = vec3Class.getConstructor(double.class, double.class, double.class);
				vec3ParamTypes = new Class<?>[] {
						vec3Class, vec3Class
				};
				try { //if the class is missing, blockDataClass and blockParamTypes stay unset
					blockDataClass = Class.forName(NameMapper.mapClassName(strings[44]+serverVersion+strings[19]+versionName+strings[27]));
					blockParamTypes = new Class<?>[] {
							blockDataClass, blockPosClass
					};
				} catch (ClassNotFoundException e) {
				}
				blockGetClass = Class.forName(NameMapper.mapClassName(strings[32]+versionName+strings[20]));
				posXMethod = blockPosClass.getMethod(NameMapper.mapMethodName(strings[33], blockPosClass, new Class<?>[0]));
				posYMethod = blockPosClass.getMethod(NameMapper.mapMethodName(strings[30], blockPosClass, new Class<?>[0]));
				posZMethod = blockPosClass.getMethod(NameMapper.mapMethodName(strings[38], blockPosClass, new Class<?>[0]));
			} else {
				toNmsMethod = null;
				System.out.println(strings[24]);
			}
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}


	}

	static Method posXMethod;
	static Method posYMethod;
	static Method posZMethod;
	static boolean fallbackEnabled = false;

	/**
	 * Traces a location from the player's eye in the direction they are looking.
	 * @param player The player.
	 * @param max The maximum distance a player can trace.
	 * @return A location, where the block the player is looking at starts. May be null.
	 */
	public static Location traceFromEye(Player player, double max) {
		Location eyeLoc = player.getLocation().add(0, player.getEyeHeight(), 0);
		return traceFrom(player, eyeLoc, max);
	}

	static Class<?> materialEnumClass;

	/**
	 * Traces a location from a location in the direction it is looking.
	 * @param player The player.
	 * @param loc The position where the trace starts.
	 * @param max The maximum distance a player can trace.
	 * @return A location, where the block the player is looking at starts. May be null.
	 */
	public static Location traceFrom(Player player, Location loc, double max) {
		Vector pVec = loc.toVector();
		Vector pDir = loc.getDirection();
		pDir = pDir.normalize().multiply(max);

		Vector end = pVec.clone().add(pDir);
		Vector resultVector = null;
		Location result = null;

		if (nmsAvailable) {
			try {
				Object res = rayTraceMethod.invoke(loc.getWorld(), new Object[] {
						loc, pDir, max, enumConstant, true
				});
				if (res != null) {
					Object hit = res.getClass().getMethod(NameMapper.mapMethodName(strings[13], res.getClass(), new Class<?>[0])).invoke(res);
					if (hit != null) {
						resultVector = (Vector) res.getClass().getMethod(NameMapper.mapMethodName(strings[11], res.getClass(), new Class<?>[0])).invoke(res);
					}
				}
			} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (resultVector != null) {
				return new Location(player.getWorld(), resultVector.getX(), resultVector.getY(), resultVector.getZ());
			}
		} else {
			if (toNmsMethod != null) {
				try {
					Object nmsInstance = vec3Constructor.newInstance(pVec.getX(), pVec.getY(), pVec.getZ());
					Object nmsEndInstance = vec3Constructor.newInstance(end.getX(), end.getY(), end.getZ());
					Object craftWorld = craftWorldClass.cast(player.getWorld());
					Object nmsWorld = craftWorld.getClass().getMethod(NameMapper.mapMethodName(strings[31], craftWorld.getClass(), new Class<?>[0])).invoke(craftWorld);
					nmsWorld = nmsWorldClass.cast(nmsWorld); //possibly not needed
					Object nmsRayTrace = nmsWorld.getClass().getMethod(NameMapper.mapMethodName(strings[39], nmsWorld.getClass(), vec3ParamTypes), vec3ParamTypes).invoke(nmsWorld, nmsInstance, nmsEndInstance);
					if (nmsRayTrace != null) {
						Object nmsEntity = toNmsMethod.invoke(nmsRayTrace);

						if (blockDataClass == null || fallbackEnabled) {
							result = new Location(player.getWorld(), ((Integer) posXMethod.invoke(nmsEntity)), ((Integer) posYMethod.invoke(nmsEntity)), ((Integer) posZMethod.invoke(nmsEntity)));
						} else {
							blockGetter = blockGetClass.getMethod(NameMapper.mapMethodName(strings[9], blockGetClass, blockParamTypes), blockParamTypes);
							Object blockData = blockGetter.invoke(nmsEntity, nmsWorld, nmsEntity);
							result = ((Block) blockData).getLocation();
						}
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			} else {
				// step along the player's view until a solid block or the maximum distance is passed
				Location stepLocation = loc.clone();
				do {
					Block b = stepLocation.getBlock();
					if (b.getType().isSolid()) {
						return stepLocation;
					}
					stepLocation.add(player.getLocation().getDirection());
				} while (!(stepLocation.distance(loc) > max));
				return null;
			}
		}
		if (result != null) {
			return result;
		}
		return null;
	}

	/**
	 * Finds a block below the specified location.
	 * @param loc The location to start from.
	 * @return The block below the location
	 */
	public static Block findSolidBelow(Location loc) {
		Vector pVec = loc.toVector();
		Vector posVec = pVec.clone();
		Vector resultVector = null;
		if (nmsAvailable) {
			try {
				Object res = rayTraceMethod.invoke(loc.getWorld(), new Object[] {
						loc, downVector, 0.2, enumConstant, true
				});
				if (res != null) {
					Object hit = res.getClass().getMethod(NameMapper.mapMethodName(strings[13], res.getClass(), new Class<?>[0])).invoke(res);
					if (hit != null) {
						resultVector = (Vector) res.getClass().getMethod(NameMapper.mapMethodName(strings[11], res.getClass(), new Class<?>[0])).invoke(res);
					}
				}
			} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (resultVector != null) {
				return new Location(loc.getWorld(), resultVector.getX(), resultVector.getY(), resultVector.getZ()).getBlock();
			}
		} else {
			Object nmsInstance;
			if (toNmsMethod != null) {
				try {
					nmsInstance = vec3Constructor.newInstance(pVec.getX(), pVec.getY(), pVec.getZ());
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
					return null;
				} catch (SecurityException e) {
					e.printStackTrace();
					return null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return null;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return null;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return null;
				} catch (InstantiationException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				Location stepLocation = loc.clone();
				do {
					Block b = stepLocation.getBlock();
					if (b.getType().isSolid()) {
						return b;
					}
					stepLocation.add(0, -0.2, 0);
				} while (!(stepLocation.distance(loc) > 0.2));
				return stepLocation.getBlock();
			}
			try {
				Object nmsEndInstance = vec3Constructor.newInstance(posVec.getX(), posVec.getY() - 0.2, posVec.getZ());
				Object craftWorld = craftWorldClass.cast(loc.getWorld());
				Object nmsWorld = craftWorld.getClass().getMethod(NameMapper.mapMethodName(strings[31], craftWorld.getClass(), new Class<?>[0])).invoke(craftWorld);
				nmsWorld = nmsWorldClass.cast(nmsWorld); //possibly not needed
				Object nmsRayTrace = nmsWorld.getClass().getMethod(NameMapper.mapMethodName(strings[39], nmsWorld.getClass(), vec3ParamTypes), vec3ParamTypes).invoke(nmsWorld, nmsInstance, nmsEndInstance);
				try {
					if (nmsRayTrace == null) {
						return null;
					}
					Object nmsEntity = toNmsMethod.invoke(nmsRayTrace);

					if (blockDataClass == null || fallbackEnabled) {
						return new Location(loc.getWorld(), ((Integer) posXMethod.invoke(nmsEntity)), ((Integer) posYMethod.invoke(nmsEntity)), ((Integer) posZMethod.invoke(nmsEntity))).getBlock();
					} else {
						return (Block) blockGetClass.getMethod(NameMapper.mapMethodName(strings[9], blockGetClass, blockParamTypes), blockParamTypes).invoke(nmsEntity, nmsWorld, nmsEntity);
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Uses hasSolidBelow to check if a location is on solid ground.
	 * @param loc The location to start from.
	 * @return True if there is a solid block below the location. False otherwise.
	 */
	public static boolean isOnSolidGround(Location loc) {
		return hasSolidBelow(loc, 0.51);
	}

	/**
	 * Checks if there is a solid block below the location within a search distance.
	 * A hit is stored in hitLocation, currentBlock, currentBlockType and currentMaterial.
	 * @param loc The location to check from.
	 * @param searchDistance The maximum distance to search downward.
	 * @return true if a solid block was found below the location.
	 */
	public static boolean hasSolidBelow(Location loc, double searchDistance) {
		Vector pVec = loc.toVector();
		Vector posVec = pVec.clone();
		Vector resultVector = null;
		if (nmsAvailable) {
			try {
				Object res = rayTraceMethod.invoke(loc.getWorld(), new Object[] {
						loc, downVector, searchDistance, enumConstant, true
				});
				if (res != null) {
					Object hit = res.getClass().getMethod(NameMapper.mapMethodName(strings[13], res.getClass(), new Class<?>[0])).invoke(res);
					if (hit != null) {
						resultVector = (Vector) res.getClass().getMethod(NameMapper.mapMethodName(strings[11], res.getClass(), new Class<?>[0])).invoke(res);
					}
				}
			} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (resultVector != null) {
				hitLocation = new Location(loc.getWorld(), resultVector.getX(), resultVector.getY(), resultVector.getZ());
				currentBlock = hitLocation.getBlock();
				currentBlockType = BlockType.fromMaterial(hitLocation.getBlock().getType());
				currentMaterial = hitLocation.getBlock().getType();
				return true;
			}
		} else {
			Object nmsInstance;
			if (toNmsMethod != null) {
				try {
					nmsInstance = vec3Constructor.newInstance(pVec.getX(), pVec.getY(), pVec.getZ());
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
					return false;
				} catch (SecurityException e) {
					e.printStackTrace();
					return false;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return false;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return false;
				} catch (InstantiationException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				Location stepLocation = loc.clone();
				do {
					Block b = stepLocation.getBlock();
					if (b.getType().isSolid()) {
						return true;
					}
					stepLocation.add(0, -Math.abs(searchDistance) * 0.5, 0);
				} while (!(stepLocation.distance(loc) > Math.abs(searchDistance)));
				return false;
			}
			try {
				Object nmsEndInstance = vec3Constructor.newInstance(posVec.getX(), posVec.getY() - searchDistance, posVec.getZ());
				Object craftWorld = craftWorldClass.cast(loc.getWorld());
				Object nmsWorld = craftWorld.getClass().getMethod(NameMapper.mapMethodName(strings[31], craftWorld.getClass(), new Class<?>[0])).invoke(craftWorld);
				nmsWorld = nmsWorldClass.cast(nmsWorld); //possibly not needed
				Object nmsRayTrace = nmsWorld.getClass().getMethod(NameMapper.mapMethodName(strings[39], nmsWorld.getClass(), vec3ParamTypes), vec3ParamTypes).invoke(nmsWorld, nmsInstance, nmsEndInstance);
				try {
					if (nmsRayTrace == null) {
						return false;
					}
					Object nmsEntity = toNmsMethod.invoke(nmsRayTrace);

					Block b;
					if (blockDataClass == null || fallbackEnabled) {
						hitLocation = new Location(loc.getWorld(), ((Integer) posXMethod.invoke(nmsEntity)), ((Integer) posYMethod.invoke(nmsEntity)), ((Integer) posZMethod.invoke(nmsEntity)));
						b = hitLocation.getBlock();
					} else {
						b = (Block) blockGetClass.getMethod(NameMapper.mapMethodName(strings[9], blockGetClass, blockParamTypes), blockParamTypes).invoke(nmsEntity, nmsWorld, nmsEntity);
					}
					if (b != null) {
						currentBlock = b;
						currentBlockType = BlockType.fromMaterial(b.getType());
					} else {
						return false;
					}
					currentMaterial = b.getType();
					return true;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Traces between two locations, printing errors.
	 * @param from The starting location.
	 * @param to The target location.
	 * @return True if a block was hit between the two locations; false if none was hit or the trace failed.
	 */
	public static boolean hitsBlockBetween(Location from, Location to) {
		try {
			return traceBlockHit(from, to, true);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Traces between two locations. A hit is stored in hitLocation, hitDistance,
	 * currentBlock, currentBlockType and currentMaterial.
	 * @param from The starting location.
	 * @param to The target location.
	 * @param debug True to print stack traces for errors.
	 * @return True if a block was hit between 'from' and 'to'.
	 */
	public static boolean traceBlockHit(Location from, Location to, boolean debug) {

		Vector fromVector = from.toVector();
		Vector toVector = to.toVector();
		Vector resultVector = null;
		Object nmsInstance;
		if (nmsAvailable) {
			if (useRayTrace) {

				try {

					Object res = rayTraceMethod.invoke(from.getWorld(), new Object[] {
							from, toVector.clone().subtract(fromVector).normalize(), fromVector.distance(toVector), enumConstant, true
					});

					if (res != null) {
						Object hit = res.getClass().getMethod(NameMapper.mapMethodName(strings[41], res.getClass(), new Class<?>[0])).invoke(res);
						if (hit != null) {
							resultVector = (Vector) res.getClass().getMethod(NameMapper.mapMethodName(strings[18], res.getClass(), new Class<?>[0])).invoke(res);
						}
					}
				} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					if (debug) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e) {
					if (debug) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					RayTraceResult result = from.getWorld().rayTraceBlocks(from, toVector.clone().subtract(fromVector).normalize(), fromVector.distance(toVector));
					if (result != null) {
						resultVector = result.getHitPosition();
					}
				} catch (IllegalArgumentException e) {
					if (debug) {
						e.printStackTrace();
					}
				}
			}

			if (resultVector != null) {
				Location hitLoc = new Location(from.getWorld(), resultVector.getX(), resultVector.getY(), resultVector.getZ());
				BlockTracer.hitDistance = hitLoc.distance(fromVector.toLocation(hitLoc.getWorld()));
				hitLocation = hitLoc;
				Block b = hitLoc.getBlock();
				currentBlock = b;
				currentBlockType = BlockType.fromMaterial(b.getType());
				currentMaterial = b.getType();


				return true;
			}
		} else {

			if (toNmsMethod != null) {
				try {
					nmsInstance = vec3Constructor.newInstance(fromVector.getX(), fromVector.getY(), fromVector.getZ());
					try {
						Object nmsEndInstance = vec3Constructor.newInstance(toVector.getX(), toVector.getY(), toVector.getZ());
						Object craftWorld = craftWorldClass.cast(from.getWorld());
						Object nmsWorld = craftWorld.getClass().getMethod(NameMapper.mapMethodName(strings[2], craftWorld.getClass(), new Class<?>[0])).invoke(craftWorld);
						nmsWorld = nmsWorldClass.cast(nmsWorld); //possibly not needed
						Object nmsRayTrace = nmsWorld.getClass().getMethod(NameMapper.mapMethodName(strings[16], nmsWorld.getClass(), vec3ParamTypes), vec3ParamTypes).invoke(nmsWorld, nmsInstance, nmsEndInstance);
						try {
							if (nmsRayTrace == null) {
								return false;
							}
							Object nmsEntity = toNmsMethod.invoke(nmsRayTrace);

							Location hitLoc = null;
							Block b = null;
							if (blockDataClass == null || fallbackEnabled) {
								hitLoc = new Location(from.getWorld(), ((Integer) posXMethod.invoke(nmsEntity)), ((Integer) posYMethod.invoke(nmsEntity)), ((Integer) posZMethod.invoke(nmsEntity)));
								b = hitLoc.getBlock();
							} else {
								b = (Block) blockGetClass.getMethod(NameMapper.mapMethodName(strings[10], blockGetClass, blockParamTypes), blockParamTypes).invoke(nmsEntity, nmsWorld, nmsEntity);
							}


							if (b != null) {

								hitLocation = b.getLocation();
								currentBlock = b;
								currentBlockType = BlockType.fromMaterial(b.getType());
							} else {
								return false;
							}
							currentMaterial = b.getType();

							return true;
						} catch (NoSuchMethodException e) {
							if (debug) {
								e.printStackTrace();
							}
						} catch (SecurityException e) {
							if (debug) {
								e.printStackTrace();
							}
						} catch (IllegalAccessException e) {
							if (debug) {
								e.printStackTrace();
							}
						} catch (IllegalArgumentException e) {
							if (debug) {
								e.printStackTrace();
							}
						} catch (InvocationTargetException e) {
							if (debug) {
								e.printStackTrace();
							}
						}
					} catch (NoSuchMethodException e) {
						if (debug) {
							e.printStackTrace();
						}
					} catch (SecurityException e) {
						if (debug) {
							e.printStackTrace();
						}
					} catch (IllegalAccessException e) {
						if (debug) {
							e.printStackTrace();
						}
					} catch (IllegalArgumentException e) {
						if (debug) {
							e.printStackTrace();
						}
					} catch (InvocationTargetException e) {
						if (debug) {
							e.printStackTrace();
						}
					} catch (InstantiationException e) {
						if (debug) {
							e.printStackTrace();
						}
					} catch (Error e) {
						if (debug) {
							e.printStackTrace();
						}
					}
				} catch (NoSuchMethodError e) {
					if (debug) {
						e.printStackTrace();
					}
				} catch (SecurityException e) {
					if (debug) {
						e.printStackTrace();
					}
				} catch (IllegalAccessException e) {
					if (debug) {
						e.printStackTrace();
					}
				} catch (IllegalArgumentException e) {
					if (debug) {
						e.printStackTrace();
					}
				} catch (InvocationTargetException e) {
					if (debug) {
						e.printStackTrace();
					}
				} catch (InstantiationException e) {
					if (debug) {
						e.printStackTrace();
					}
				} catch (Error e) {
					if (debug) {
						e.printStackTrace();
					}
				}
			} else {
				Location stepLocation = from.clone();
				do {
					Block b = stepLocation.getBlock();
					if (b.getType().isSolid()) {
						hitLocation = stepLocation;
						hitDistance = stepLocation.distance(from);
						currentBlock = b;
						currentBlockType = BlockType.fromMaterial(b.getType());
						currentMaterial = b.getType();
						return true;
					}
					stepLocation.add(toVector.clone().subtract(fromVector).normalize());
				} while (!(stepLocation.distance(from) > toVector.distance(fromVector)));
				return false;
			}
		}
		return false;
	}

	/**
	 * Gets the height above the ground at the specified location.
	 * @param loc The location to check.
	 * @return The vertical distance from the ground location to the location.
	 */
	public static double getHeightAboveGround(Location loc) {
		Location groundLocation = getGroundLocation(loc);
		return loc.getY() - groundLocation.getY();
	}

	/**
	 * Gets the ground location for the specified location.
	 * @param loc The location to check from.
	 * @return The location found by canStandAt, or the location above the highest block at this column otherwise.
	 */
	public static Location getGroundLocation(Location loc) {
		if (!canStandAt(loc, 256, null)) {
			return loc.getWorld().getHighestBlockAt(loc.getBlockX(), loc.getBlockZ()).getLocation().add(0, 1, 0);
		} else {
			return hitLocation;
		}
	}

	public static boolean isOnSpecialSurface(Location loc) {
		String underBlock = loc.clone().add(0, -1.49, 0).getBlock().getType().toString().toUpperCase();
		return underBlock.contains(strings[25]) || underBlock.contains(strings[3]) || underBlock.contains(strings[42]);
	}

	public static boolean isLiquidBlock(Block block) {
		String typeName = block.getType().toString().toUpperCase();
		return typeName.contains(strings[8]) || typeName.contains(strings[26]);
	}

	public static boolean isOnSlipperySurface(Location loc) {
		String underBlock = loc.clone().add(0, -0.2, 0).getBlock().getType().toString().toUpperCase();
		return underBlock.contains(strings[7]) || underBlock.contains(strings[35]) || underBlock.contains(strings[28]) || underBlock.contains(strings[40]);
	}

	/**
	 * Checks if a location is climbable.
	 * @param loc The location to check.
	 * @return True if the block at the location is climbable.
	 */
	public static boolean isClimbable(Location loc) {
		loc.clone().add(0, 0.0, 0).getBlock().getType().toString().toUpperCase();
		Block b = loc.getBlock();
		Material m = b.getType();
		if (m.toString().contains(strings[21])) {
			return true;
		} else if (m.toString().contains(strings[29])) {
			return true;
		} else {
			switch (MaterialIds.materialIds[m.ordinal()]) {
				case 1:
				case 2:
				case 3:
					return true;
			}
		}
		return false;
	}

	/**
	 * Determines if a location is standable.
	 * @param loc The location to check (usually feet position).
	 * @param tolerance The limit the check will think about.
	 * @param tracker The player's movement tracker
	 * @return True if the location is standable.
	 */
	public static boolean canStandAt(Location loc, double tolerance, PlayerMonitor tracker) {
		return findStandableSpot(loc, tolerance, 0.31, tracker);
	}

	public static boolean findStandableSpot(Location loc, double tolerance, double increment, PlayerMonitor tracker) {
		boolean isOnSpecialSurface = false;
		boolean found = false;
		final Location originalCheckCenter = loc.clone();
		if (isOnSpecialSurface(loc)) {
			isOnSpecialSurface = true;
			tolerance = 0.51;
		}
		if (isOnSlipperySurface(loc)) {
			if (!canPassThrough(originalCheckCenter, loc, 0)) {
				hitLocation = loc;
				found = true;
			}
		}

		if (checkStandingPosition(originalCheckCenter, 0, 0, loc, isOnSpecialSurface, tolerance, false)) {
			return true;
		}

		// probe the surrounding offsets until one of them is standable
		for (double dx = -increment; dx <= increment; dx += increment) {
			if (found) {
				break;
			}
			for (double dz = -increment; dz <= increment; dz += increment) {
				if (dx == 0 && dz == 0) {
					continue; // Skip the center, already checked
				}
				if (checkStandingPosition(originalCheckCenter, dx, dz, loc, isOnSpecialSurface, tolerance, false)) {
					found = true;
					break;
				} else if (checkStandingPosition(originalCheckCenter, dx, dz, loc, isOnSpecialSurface, tolerance, true)) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	public static boolean checkStandingPosition(Location loc, double dx, double dz, Location fromLoc, boolean isOnSpecialSurface, double tolerance, boolean cornerAdjust) {
		Location headLevel = fromLoc.clone().add(dx, 0, dz);
		if (isClimbable(headLevel)) {
			hitLocation = fromLoc;
			return true;
		}
		Location groundCheckLoc = fromLoc.clone();
		double offsetX = cornerAdjust ? 0.0 : 0.95 * dx;
		double offsetY = isOnSpecialSurface ? -0.3 : -0.2;
		Location groundTarget;
		double offsetZ;

		offsetY -= tolerance;
		if (cornerAdjust) {
			offsetZ = 0.00;
		} else {
			offsetZ = 0.95 * dz;
		}

		groundTarget = groundCheckLoc.add(offsetX, offsetY, offsetZ);
		if (!hitsBlockBetween(headLevel, groundTarget)) {
			return false;
		}
		double traceDistance = hitDistance;
		Block b = currentBlock;
		if (isLiquidBlock(b)) {
			if (loc.getY() < hitLocation.getBlock().getY() + 1.49) {
				return true;
			}
		}
		if (!(fromLoc.getY() >= hitLocation.getY())) {
			return false;
		}
		return !canPassThrough(loc, hitLocation, isOnSpecialSurface ? 0.5 : 0);
	}

	private static boolean isPassable() {
		try {
			if (currentBlock.isPassable()) {
				return true;
			}
		} catch (NoSuchMethodError e) {
			// fall back to the material table
		}
		switch (MaterialIds.materialIds[currentMaterial.ordinal()]) {
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				return true;
		}
		return false;
	}

	/**
	 * Checks the blocks around a target location against the given location.
	 * @param loc The location to check from (usually the player's position at the start of the tick).
	 * @param passedLoc The target location (usually the block location or destination).
	 * @param distanceFixPrecision The adjustment height.
	 * @return True if a liquid block is above the checked height, or if the lower block's box is not wider and the upper block is taller than 0.15.
	 */
	public static boolean canPassThrough(Location loc, Location passedLoc, double distanceFixPrecision) {
		Location lowerHeadLevelLocation = passedLoc.clone().add(0, 1.15 + distanceFixPrecision, 0);
		Location upperHeadLevelLocation = passedLoc.clone().add(0, 1.95, 0);
		try {
			Block upper = passedLoc.clone().add(0, 0.50, 0).getBlock();
			Block lower = passedLoc.clone().add(0, -0.60, 0).getBlock();
			BoundingBox lowerBox = lower.getBoundingBox();
			BoundingBox upperBox = upper.getBoundingBox();
			if (isLiquidBlock(upper)) {
				if (loc.getY() < upper.getY() + 1.49) {
					return true;
				}
			}

			if (isLiquidBlock(lower)) {
				if (loc.getY() < lower.getY() + 1.49) {
					return true;
				}
			}
			double lowerWidth = lowerBox.getWidthX() + lowerBox.getWidthZ();
			double upperWidth = upperBox.getWidthX() + upperBox.getWidthZ();
			if (lowerWidth > upperWidth) {
				return false;
			}
			return !(upperBox.getHeight() <= 0.15);
		} catch (Exception | NoSuchMethodError e) {
			// no bounding box support: trace at head level instead
			if (hitsBlockBetween(lowerHeadLevelLocation, upperHeadLevelLocation)) {
				if (!isPassable()) {
					return true;
				}
			}
		}
		return false;
	}
}
