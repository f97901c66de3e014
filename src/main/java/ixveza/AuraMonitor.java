/*
 * Tracks players for decoy-based checks and turns their positions and surrounding blocks into text
 * records. The constructor picks how decoys are spawned, prunes old stored files, publishes the
 * shared instance and starts two per-tick tasks: one captures each active player's position, the
 * other appends it to a bounded path history. Decoys come either from an NpcManager or from
 * ordinary mobs that are kept in a list and removed after a delay. Matching serialize and parse
 * methods convert path points and blocks to and from delimited strings. Stored strings are read
 * back by lower-cased player name.
 */
package ixveza;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AuraMonitor
{
	/**
	 * Lookup table of ten strings filled once in the static block and read by index for folder,
	 * suffix, config key, plugin name, separator and log text.
	 */
	private static final String[] _CHARLIST;
	
	static 
	{
		String[] temp_strings = new String[10];
		// Every slot starts non-null, so any slot the unpacking does not reach still holds a
		// usable string.
		java.util.Arrays.fill(temp_strings, "");
		int count = unpackStrings("", 0x15, temp_strings, 0);
		// The second call starts at the count returned by the first, so its entries follow the
		// first group's.
		unpackStrings("", 0x5, temp_strings, count);
		_CHARLIST = temp_strings;
	}
	
	/** splits a packed constant into length-prefixed segments and decodes each one into the target array */
	private static int unpackStrings(String packed, int firstLength, String[] target, int count)
	{
		// The first segment's length comes from the caller. After each segment, the next char
		// gives the following segment's length. For example, with firstLength 3, three chars, then
		// a char of value 2, then two chars, two entries are stored.
		int length = firstLength;
		int pos = 0;
		if (packed.isEmpty()) return count;
		while (true)
		{
			target[count++] = _MESSAGE(packed.substring(pos, pos + length).toCharArray()).intern();
			pos += length;
			if (pos >= packed.length()) return count;
			length = packed.charAt(pos);
			pos++;
		}
	}
	
	// XOR-decodes an obfuscated string
	private static String _MESSAGE(char[] chars)
	{
		int index = 0;
		do
		{
			int key;
			switch (index % 7)
			{
				case 0:
					key = 2;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 119;
					break;
				case 4:
					key = 90;
					break;
				case 5:
					key = 79;
					break;
				default:
					key = 48;
					break;
			}
			// Each char is XORed with a key that cycles over seven values by index mod 7, and the
			// array is changed in place.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars);
	}
	
	public static AuraMonitor instance;
	
	String folder = _CHARLIST[7];
	String fileSuffix = _CHARLIST[1];
	public NpcManager spawner;
	AntiAura plugin;
	
	/**
	 * Mob decoys spawned by spawnDecoy, kept so removeEntities can take them out of the world.
	 */
	List entities = new ArrayList();
	String storageName = _CHARLIST[4];
	/**
	 * Set only when the NPC plugin check succeeds, and spawnDecoy reads it to choose its spawning
	 * path.
	 */
	boolean npcPluginEnabled = false;
	/**
	 * When nonzero, many loops here stop after their first pass and several null fallbacks are
	 * skipped.
	 */
	public static int PARAMETER_INTEGER = 0;
	String separator = _CHARLIST[8];
	
	public AuraMonitor(AntiAura aa)
	{
		// A nonzero value creates the NpcManager without setting npcPluginEnabled, so spawnDecoy
		// still uses plain mobs.
		if (PARAMETER_INTEGER != 0)
		{
			spawner = new NpcManager();
		} else if (Bukkit.getServer().getPluginManager().isPluginEnabled(_CHARLIST[9]))
		{
			npcPluginEnabled = true;
			spawner = new NpcManager();
		}
		InteractListener listener = new InteractListener();
		Bukkit.getServer().getPluginManager().registerEvents(listener, AntiAura.instance);
		plugin = aa;
		
		/* delete stored files older than 30 days */
		try
		{
			for (File file : new File(folder).listFiles())
			{
				if (PARAMETER_INTEGER != 0)
				{
					break;
				}
				// The threshold is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. It is built from
				// long literals because that exceeds the int maximum of 2,147,483,647.
				if ((new Date().getTime() - file.lastModified()) > 30L * 24L * 60L * 60L * 1000L)
				{
					file.delete();
					System.out.println(_CHARLIST[0] + file.getName() + _CHARLIST[5]);
				}
			}
		} catch (Exception e)
		{
			// a missing or unreadable folder is ignored
		}
		// Published after setup so other classes can reach this monitor through the static field.
		instance = this;
		/* periodic location tracking tasks */
		aa.getServer().getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new LocationUpdateTask(this), 1, 1);
		// The sync task writes each player's lastPoint, and this async task copies it into the
		// history every tick.
		aa.getServer().getScheduler().scheduleAsyncRepeatingTask(AntiAura.instance, new HistoryTrimTask(this), 1, 1);
	}
	
	/** removes all spawned decoy entities */
	public void removeEntities()
	{
		Iterator iterator = entities.iterator();
		while (iterator.hasNext())
		{
			LivingEntity entity = (LivingEntity) iterator.next();
			entity.remove();
			if (PARAMETER_INTEGER != 0)
			{
				break;
			}
		}
	}
	
	public String getFilePath(String name)
	{
		// The name is lower-cased, so files written and read for "Steve" and "steve" share one
		// path.
		return folder + name.toLowerCase() + fileSuffix;
	}
	
	/** grab all blocks around the player */
	public void collectNearbyBlocks(Player player, String identifier)
	{
		PlayerData data = PlayerData.get(player);
		Set blocks = new HashSet();
		int range = 20;
		int y_range = 10;
		// The box spans x and z from -20 to 19 and y from -10 to 9, so 40 × 20 × 40 = 32,000
		// positions are visited, and the set drops duplicate blocks.
		for (int x = -range; x < range; x++)
		{
			if (PARAMETER_INTEGER != 0)
			{
				return;
			}
			for (int y = -y_range; y < y_range; y++)
			{
				for (int z = -range; z < range; z++)
				{
					// Offsets are applied to the location fetched from the player on each step, so
					// they do not accumulate.
					Location loc = player.getLocation().add(x, y, z);
					try
					{
						blocks.add(loc.getBlock());
					} catch (NullPointerException ne)
					{
						throw ne;
					}
				}
			}
		}
		// process the collected blocks asynchronously
		plugin.getServer().getScheduler().scheduleAsyncDelayedTask(AntiAura.instance, new PlayerSnapshotTask(this, player, identifier, data, blocks), 0);
		
	}
	
	// for converting ItemStack into a string
	String itemTypeName(ItemStack item)
	{
		// A null item maps to a fixed placeholder name while the static parameter is zero.
		if (PARAMETER_INTEGER == 0 && item == null) return _CHARLIST[3];
		else return item.getType().name();
	}
	
	public static String serializeRecord(PathPoint point)
	{
		Location location = point.location;
		if (location == null) return "";
		// The field order is world, x, y, z, yaw, pitch, sneaking and clicked, and parseRecord
		// reads eight fields back in the same order.
		return location.getWorld().getName() + "" + location.getX() + "" + location.getY() + "" + location.getZ() + "" + location.getYaw() + "" + location.getPitch() + "" + point.sneaking + "" + point.clicked;
	}
	
	public static String blockKey(Block block)
	{
		Location location = block.getLocation();
		if (location == null) return "";
		// Uses whole block coordinates plus the material name, giving the five fields parseBlock
		// expects.
		return location.getWorld().getName() + "" + location.getBlockX() + "" + location.getBlockY() + "" + location.getBlockZ() + "" + block.getType().toString();
	}
	
	@Deprecated
	public static String locationKey(Location location)
	{
		if (location == null) return "";
		return location.getWorld().getName() + "" + location.getX() + "" + location.getY() + "" + location.getZ() + "" + location.getYaw() + "" + location.getPitch();
	}
	
	public PathPoint parseRecord(World fallbackWorld, String record)
	{
		if (PARAMETER_INTEGER == 0 && (record == null || record.trim() == "")) return null;
		String[] parts = record.split("");
		if (parts.length != 8) return null;
		// An unknown world name falls back to the caller's world. Malformed numbers throw
		// NumberFormatException to the caller.
		World world = Bukkit.getServer().getWorld(parts[0]);
		if (PARAMETER_INTEGER == 0 && world == null) world = fallbackWorld;
		double x = Double.parseDouble(parts[1]);
		double y = Double.parseDouble(parts[2]);
		double z = Double.parseDouble(parts[3]);
		float yaw = Float.parseFloat(parts[4]);
		float pitch = Float.parseFloat(parts[5]);
		Location location = new Location(world, x, y, z, yaw, pitch);
		boolean sneaking = Boolean.parseBoolean(parts[6]);
		boolean clicked = Boolean.parseBoolean(parts[7]);
		return new PathPoint(this, location, sneaking, clicked);
	}
	
	public BlockSnapshot parseBlock(World fallbackWorld, String record)
	{
		if (PARAMETER_INTEGER == 0 && (record == null || record.trim() == "")) return null;
		String[] parts = record.split("");
		if (parts.length != 5) return null;
		World world = Bukkit.getServer().getWorld(parts[0]);
		if (PARAMETER_INTEGER == 0 && world == null) world = fallbackWorld;
		int x = Integer.parseInt(parts[1]);
		int y = Integer.parseInt(parts[2]);
		int z = Integer.parseInt(parts[3]);
		Material material;
		try
		{
			// Material.valueOf throws for unknown names. That is caught, and the material becomes
			// AIR.
			material = Material.valueOf(parts[4]);
		} catch (Exception ignore)
		{
			material = null;
		}
		if (PARAMETER_INTEGER == 0 && material == null) material = Material.AIR;
		Location location = new Location(world, x, y, z);
		return new BlockSnapshot(this, location, material);
	}
	
	public void scheduleReplay(Player player, String name)
	{
		plugin.getServer().getScheduler().scheduleAsyncDelayedTask(AntiAura.instance, new BlockPreviewTask(this, player, name), 1);
	}
	
	/*
	 * type: 1 = zombie, 2 = villager, else = pig. parameters: target player,
	 * type, location, name, equipment: {weapon, helmet, chestplate, leggings, boots}
	 */
	public NpcTarget spawnDecoy(Player player, int type, Location loc, String name, String[] equipment)
	{
		LivingEntity npc = null;
		// The config flag defaults to true. The NPC plugin path also needs the plugin to have been
		// detected.
		boolean useNpcPlugin = ConfigManager.getInstance().config.getBoolean(_CHARLIST[2], true);
		if (PARAMETER_INTEGER == 0 && useNpcPlugin && npcPluginEnabled)
		{
			// On this path no mob is created, so the returned NpcTarget holds a null entity and
			// nothing is added to the list.
			spawner.createNpc(player, loc, name, equipment);
		} else
		{
			switch (type)
			{
				case 1:
					npc = (LivingEntity) loc.getWorld().spawnEntity(loc, EntityType.ZOMBIE);
					break;
				case 2:
					npc = (LivingEntity) loc.getWorld().spawnEntity(loc, EntityType.VILLAGER);
					break;
				default:
					npc = (LivingEntity) loc.getWorld().spawnEntity(loc, EntityType.PIG);
			}
			npc.setRemoveWhenFarAway(true);
			try
			{
				try
				{
					npc.setCustomName(name);
					npc.setCustomNameVisible(true);
					// On servers without the main-hand API, the NoSuchMethodError or
					// NoSuchFieldError switches to the older single-hand setter.
					npc.getEquipment().setItemInMainHand(new ItemStack(Material.getMaterial(equipment[0]), 1));
				} catch (NoSuchMethodError | NoSuchFieldError nsmufe)
				{
					npc.getEquipment().setItemInHand(new ItemStack(Material.getMaterial(equipment[0])));
				}
				// Equipment order is weapon, helmet, chestplate, leggings, boots. A
				// NullPointerException here skips the remaining slots, and the rest of the setup
				// still runs.
				npc.getEquipment().setHelmet(new ItemStack(Material.getMaterial(equipment[1])));
				npc.getEquipment().setChestplate(new ItemStack(Material.getMaterial(equipment[2])));
				npc.getEquipment().setLeggings(new ItemStack(Material.getMaterial(equipment[3])));
				npc.getEquipment().setBoots(new ItemStack(Material.getMaterial(equipment[4])));
			} catch (NullPointerException npe)
			{}
			// All drop chances are zero, so killing a decoy drops none of its gear.
			npc.getEquipment().setLeggingsDropChance(0.0F);
			npc.getEquipment().setHelmetDropChance(0.0F);
			npc.getEquipment().setChestplateDropChance(0.0F);
			npc.getEquipment().setBootsDropChance(0.0F);
			try
			{
				npc.getEquipment().setItemInMainHandDropChance(0.0F);
				npc.getEquipment().setItemInOffHandDropChance(0.0F);
			} catch (NoSuchMethodError | NoSuchFieldError nsmufe)
			{
				npc.getEquipment().setItemInHandDropChance(0.0F);
			}
			// Long invulnerability windows keep hits from damaging the decoy for the rest of its
			// short life.
			npc.setMaximumNoDamageTicks(999999);
			npc.setNoDamageTicks(999999);
			npc.setHealth(20.0D);
			entities.add(npc);
			
			// remove the entity again after 500 ticks
			Bukkit.getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new EntityRemovalTask(this, npc), 500);
		}
		return new NpcTarget(this, player, npc);
	}
	
	public String[] splitPart(String data, int index)
	{
		// Throws ArrayIndexOutOfBoundsException if the data has fewer separator-delimited parts
		// than index + 1.
		String[] parts = data.split(this.separator);
		return parts[index].split("");
	}
	
	public String loadObject(String name)
	{
		String str = null;
		try (FileInputStream fileStream = new FileInputStream(getFilePath(name.toLowerCase())))
		{
			ObjectInputStream objectStream = new ObjectInputStream(fileStream);
			// The file must hold one serialized String. A different type raises
			// ClassCastException, which is logged and yields null like a missing file.
			str = (String) objectStream.readObject();
			objectStream.close();
		} catch (IOException | ClassNotFoundException | ClassCastException e)
		{
			System.out.println(_CHARLIST[6] + name + "");
			str = null;
		}
		return str;
	}
}
