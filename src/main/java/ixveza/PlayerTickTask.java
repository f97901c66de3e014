package ixveza;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Pig;
import org.bukkit.potion.PotionEffect;

class PlayerTickTask
		implements Runnable {
	final PlayerMonitor tracker;
	private static final String[] strings;

	PlayerTickTask(PlayerMonitor tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		if (!this.tracker.player.isOnline()) {
			PlayerListener.instance.untrack(this.tracker.player);
			return;
		}
		PlayerTickTask playerTickTask = this;
		playerTickTask.tracker.counter = playerTickTask.tracker.counter + 1;
		if (!PlayerTickTask.this.tracker.legacyServer) {
			if (PlayerMonitor.getGliding(PlayerTickTask.this.tracker)) {
				if (!PlayerTickTask.this.tracker.player.isGliding()) {
					PlayerMonitor.setGliding(PlayerTickTask.this.tracker, false);
				}
				PlayerMonitor.setLastActionTime(PlayerTickTask.this.tracker, System.currentTimeMillis());
			}
			PlayerMonitor.setInWater(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.isSwimming());
		}
		if (PlayerTickTask.this.tracker.exempt) {
			PlayerMonitor.setSwimming(PlayerTickTask.this.tracker, true);
		} else if (!PlayerTickTask.this.tracker.flagged) {
			PlayerMonitor.setSwimming(PlayerTickTask.this.tracker, BlockTracer.findStandableSpot(PlayerTickTask.this.tracker.player.getLocation(), 0.4, 0.38, PlayerTickTask.this.tracker.self));
		} else {
			PlayerMonitor.setSwimming(PlayerTickTask.this.tracker, false);
		}
		PlayerTickTask.this.tracker.exempt = false;
		PlayerTickTask.this.tracker.flagged = false;
		PlayerMonitor.setLastSafeLocation(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.getLocation());
		PlayerMonitor.setGameMode(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.getGameMode());
		PlayerMonitor.setTickCount(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.getGameMode().getValue());
		PlayerMonitor.setTeleported(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.isInsideVehicle());
		if (PlayerMonitor.getTeleported(PlayerTickTask.this.tracker)) {
			Entity vehicle = PlayerTickTask.this.tracker.player.getVehicle();
			if (vehicle instanceof Boat) {
				PlayerMonitor.setRespawned(PlayerTickTask.this.tracker, true);
			}
			if (!PlayerTickTask.this.tracker.legacyServer && (vehicle instanceof Horse || vehicle instanceof Pig)) {
				PlayerMonitor.setDead(PlayerTickTask.this.tracker, true);
			}
		} else {
			PlayerMonitor.setRespawned(PlayerTickTask.this.tracker, false);
			PlayerMonitor.setDead(PlayerTickTask.this.tracker, false);
		}
		if (PlayerTickTask.this.tracker.player.isFlying()) {
			PlayerMonitor.setLastOtherTime(PlayerTickTask.this.tracker, System.currentTimeMillis());
		}
		PlayerMonitor.setValidated(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.self.withinOtherWindow(100L));
		PlayerMonitor.setWasHit(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.isOnGround());
		PlayerMonitor.setFallSpeed(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.getFallDistance());
		PlayerMonitor.setOnIce(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.isDead());
		PlayerMonitor.setInCobweb(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.player.isSleeping());
		Collection<PotionEffect> effects = PlayerTickTask.this.tracker.player.getActivePotionEffects();
		boolean firstEffectMatched = false;
		boolean secondEffectMatched = false;
		boolean thirdEffectMatched = false;
		boolean fourthEffectMatched = false;
		boolean fifthEffectMatched = false;
		HashSet<String> Effects = new HashSet<String>();
		for (PotionEffect effect : effects) {
			String effectName = effect.getType().getName().toString().toLowerCase();
			Effects.add(effectName);
			if (effectName.contains(strings[4])) {
				firstEffectMatched = true;
				PlayerMonitor.setTicksSinceVelocity(PlayerTickTask.this.tracker, effect.getAmplifier());
			}
			if (effectName.contains(strings[6])) {
				secondEffectMatched = true;
				PlayerMonitor.setTicksSinceFlight(PlayerTickTask.this.tracker, effect.getAmplifier());
			}
			if (effectName.contains(strings[3])) {
				thirdEffectMatched = true;
				PlayerMonitor.setAirTicks(PlayerTickTask.this.tracker, effect.getAmplifier());
			}
			if (effectName.contains(strings[5])) {
				fourthEffectMatched = true;
				PlayerMonitor.setTicksSinceTeleport(PlayerTickTask.this.tracker, effect.getAmplifier());
			}
			if (!effectName.contains(strings[1])) continue;
			fifthEffectMatched = true;
			PlayerMonitor.setTicksSinceJump(PlayerTickTask.this.tracker, effect.getAmplifier());
		}
		PlayerMonitor.setSpeed(PlayerTickTask.this.tracker.self, firstEffectMatched);
		PlayerMonitor.setLevitation(PlayerTickTask.this.tracker.self, secondEffectMatched);
		PlayerMonitor.setJumpBoost(PlayerTickTask.this.tracker.self, thirdEffectMatched);
		PlayerMonitor.setAttacking(PlayerTickTask.this.tracker.self, fourthEffectMatched);
		PlayerMonitor.setSlowness(PlayerTickTask.this.tracker.self, fifthEffectMatched);
		Location[] touchingLocation = PlayerTickTask.this.tracker.getSurroundingLocations(PlayerTickTask.this.tracker.player.getLocation(), 0.0);
		String[] touchingString = PlayerTickTask.this.tracker.getBlockTypeNames(touchingLocation);
		Location[] aboveLocation = PlayerTickTask.this.tracker.getSurroundingLocations(PlayerTickTask.this.tracker.player.getLocation(), 0.9);
		String[] aboveString = PlayerTickTask.this.tracker.getBlockTypeNames(aboveLocation);
		Location[] underLocation = PlayerTickTask.this.tracker.getSurroundingLocations(PlayerTickTask.this.tracker.player.getLocation(), -0.9);
		String[] underString = PlayerTickTask.this.tracker.getBlockTypeNames(underLocation);
		Location[] underLocation2 = PlayerTickTask.this.tracker.getSurroundingLocations(PlayerTickTask.this.tracker.player.getLocation(), -1.9);
		String[] underString2 = PlayerTickTask.this.tracker.getBlockTypeNames(underLocation2);
		if (BlockTracer.currentBlock != null) {
			PlayerMonitor.setSneaking(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.isClimbableBlock(BlockTracer.currentBlock));
		}
		PlayerMonitor.setFlying(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.containsSlime(aboveString));
		PlayerMonitor.setBlockCollision(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.hasWaterMaterial(touchingString) ? true : (PlayerTickTask.this.tracker.hasWaterMaterial(underString) ? true : false));
		PlayerMonitor.setNearWater(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.hasLiquidNear(touchingString, touchingLocation) ? true : (PlayerTickTask.this.tracker.hasLiquidNear(underString, underLocation) ? true : (PlayerTickTask.this.tracker.hasLiquidNear(underString2, underLocation2) ? true : false)));
		PlayerMonitor.setNearLava(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.hasLiquidNear(aboveString, aboveLocation));
		PlayerMonitor.setOnSlime(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.containsClimbable(touchingString) ? true : (PlayerTickTask.this.tracker.containsClimbable(underString) ? true : false));
		PlayerMonitor.setOnBoat(PlayerTickTask.this.tracker, PlayerMonitor.hasNearbyBoat(PlayerTickTask.this.tracker));
		PlayerMonitor.setLiquidBelow(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.isOnLiquid(aboveString, aboveLocation, PlayerTickTask.this.tracker.player.getLocation()));
		PlayerMonitor.setOnLadder(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.containsLadderMaterial(touchingString));
		PlayerMonitor.setOnVine(PlayerTickTask.this.tracker, PlayerMonitor.getOnLadder(PlayerTickTask.this.tracker) && PlayerTickTask.this.tracker.player.getEquipment() != null && PlayerTickTask.this.tracker.player.getEquipment().getBoots() != null && PlayerTickTask.this.tracker.player.getEquipment().getBoots().getType().equals(Material.LEATHER_BOOTS));
		PlayerMonitor.setOnScaffold(PlayerTickTask.this.tracker, PlayerTickTask.this.tracker.containsSolidMaterial(touchingString));
		boolean hasBuke = false;
		boolean secondEnchantmentFound = false;
		if (PlayerTickTask.this.tracker.player.getEquipment() != null && PlayerTickTask.this.tracker.player.getEquipment().getBoots() != null) {
			Map<Enchantment, Integer> enchantments = PlayerTickTask.this.tracker.player.getEquipment().getBoots().getEnchantments();
			for (Enchantment enchantment : enchantments.keySet()) {
				if (enchantment.toString().contains(strings[2])) {
					hasBuke = true;
					PlayerMonitor.setTicksSinceDamage(PlayerTickTask.this.tracker, enchantments.get(enchantment));
				}
				if (!enchantment.toString().contains(strings[0])) continue;
				secondEnchantmentFound = true;
				PlayerMonitor.setVelocityTicks(PlayerTickTask.this.tracker, enchantments.get(enchantment));
			}
		}
		PlayerMonitor.setDamaged(PlayerTickTask.this.tracker.self, hasBuke);
		PlayerMonitor.setMounted(PlayerTickTask.this.tracker.self, secondEnchantmentFound);
	}

	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '\n';
		int index = -1;
		boolean lastPart = false;
		// chunks are length-prefixed; each character is XORed with a repeating seven-value key
		while (packedLength > 0) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				int key;
				switch (position % 7) {
					case 0:
						key = 112;
						break;
					case 1:
						key = 28;
						break;
					case 2:
						key = 9;
						break;
					case 3:
						key = 21;
						break;
					case 4:
						key = 111;
						break;
					case 5:
						key = 77;
						break;
					default:
						key = 34;
						break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0004';
			index = -1;
		}
		strings = decoded;
	}
}
