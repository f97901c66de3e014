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
		this.tracker.counter = this.tracker.counter + 1;
		if (!this.tracker.legacyServer) {
			if (PlayerMonitor.getGliding(this.tracker)) {
				if (!this.tracker.player.isGliding()) {
					PlayerMonitor.setGliding(this.tracker, false);
				}
				PlayerMonitor.setLastGlideTime(this.tracker, System.currentTimeMillis());
			}
			PlayerMonitor.setSwimming(this.tracker, this.tracker.player.isSwimming());
		}
		if (this.tracker.exempt) {
			PlayerMonitor.setOnStandableSpot(this.tracker, true);
		} else if (!this.tracker.flagged) {
			PlayerMonitor.setOnStandableSpot(this.tracker, BlockTracer.findStandableSpot(this.tracker.player.getLocation(), 0.4, 0.38, this.tracker));
		} else {
			PlayerMonitor.setOnStandableSpot(this.tracker, false);
		}
		this.tracker.exempt = false;
		this.tracker.flagged = false;
		PlayerMonitor.setLastSafeLocation(this.tracker, this.tracker.player.getLocation());
		PlayerMonitor.setGameMode(this.tracker, this.tracker.player.getGameMode());
		PlayerMonitor.setGameModeValue(this.tracker, this.tracker.player.getGameMode().getValue());
		PlayerMonitor.setInVehicle(this.tracker, this.tracker.player.isInsideVehicle());
		if (PlayerMonitor.getInVehicle(this.tracker)) {
			Entity vehicle = this.tracker.player.getVehicle();
			if (vehicle instanceof Boat) {
				PlayerMonitor.setInBoat(this.tracker, true);
			}
			if (!this.tracker.legacyServer && (vehicle instanceof Horse || vehicle instanceof Pig)) {
				PlayerMonitor.setRidingAnimal(this.tracker, true);
			}
		} else {
			PlayerMonitor.setInBoat(this.tracker, false);
			PlayerMonitor.setRidingAnimal(this.tracker, false);
		}
		if (this.tracker.player.isFlying()) {
			PlayerMonitor.setLastFlightTime(this.tracker, System.currentTimeMillis());
		}
		PlayerMonitor.setRecentlyFlying(this.tracker, this.tracker.withinFlightWindow(100L));
		PlayerMonitor.setOnGround(this.tracker, this.tracker.player.isOnGround());
		PlayerMonitor.setFallDistance(this.tracker, this.tracker.player.getFallDistance());
		PlayerMonitor.setDead(this.tracker, this.tracker.player.isDead());
		PlayerMonitor.setSleeping(this.tracker, this.tracker.player.isSleeping());
		Collection<PotionEffect> effects = this.tracker.player.getActivePotionEffects();
		boolean speedFound = false;
		boolean levitationFound = false;
		boolean jumpBoostFound = false;
		boolean fourthEffectMatched = false;
		boolean slownessFound = false;
		HashSet<String> effectNames = new HashSet<String>();
		for (PotionEffect effect : effects) {
			String effectName = effect.getType().getName().toLowerCase();
			effectNames.add(effectName);
			if (effectName.contains(strings[4])) {
				speedFound = true;
				PlayerMonitor.setSpeedAmplifier(this.tracker, effect.getAmplifier());
			}
			if (effectName.contains(strings[6])) {
				levitationFound = true;
				PlayerMonitor.setLevitationAmplifier(this.tracker, effect.getAmplifier());
			}
			if (effectName.contains(strings[3])) {
				jumpBoostFound = true;
				PlayerMonitor.setJumpBoostAmplifier(this.tracker, effect.getAmplifier());
			}
			if (effectName.contains(strings[5])) {
				fourthEffectMatched = true;
				PlayerMonitor.setTicksSinceTeleport(this.tracker, effect.getAmplifier());
			}
			if (!effectName.contains(strings[1])) continue;
			slownessFound = true;
			PlayerMonitor.setSlownessAmplifier(this.tracker, effect.getAmplifier());
		}
		PlayerMonitor.setSpeed(this.tracker, speedFound);
		PlayerMonitor.setLevitation(this.tracker, levitationFound);
		PlayerMonitor.setJumpBoost(this.tracker, jumpBoostFound);
		PlayerMonitor.setAttacking(this.tracker, fourthEffectMatched);
		PlayerMonitor.setSlowness(this.tracker, slownessFound);
		Location[] touchingLocation = this.tracker.getSurroundingLocations(this.tracker.player.getLocation(), 0.0);
		String[] touchingString = this.tracker.getBlockTypeNames(touchingLocation);
		Location[] belowLocation = this.tracker.getSurroundingLocations(this.tracker.player.getLocation(), 0.9);
		String[] belowString = this.tracker.getBlockTypeNames(belowLocation);
		Location[] aboveLocation = this.tracker.getSurroundingLocations(this.tracker.player.getLocation(), -0.9);
		String[] aboveString = this.tracker.getBlockTypeNames(aboveLocation);
		Location[] headLocation = this.tracker.getSurroundingLocations(this.tracker.player.getLocation(), -1.9);
		String[] headString = this.tracker.getBlockTypeNames(headLocation);
		if (BlockTracer.currentBlock != null) {
			PlayerMonitor.setSneaking(this.tracker, this.tracker.isClimbableBlock(BlockTracer.currentBlock));
		}
		PlayerMonitor.setFlying(this.tracker, this.tracker.containsSlime(belowString));
		PlayerMonitor.setBlockCollision(this.tracker, this.tracker.hasWaterMaterial(touchingString) || this.tracker.hasWaterMaterial(aboveString));
		PlayerMonitor.setNearWater(this.tracker, this.tracker.hasLiquidNear(touchingString, touchingLocation) || this.tracker.hasLiquidNear(aboveString, aboveLocation) || this.tracker.hasLiquidNear(headString, headLocation));
		PlayerMonitor.setNearLava(this.tracker, this.tracker.hasLiquidNear(belowString, belowLocation));
		PlayerMonitor.setOnSlime(this.tracker, this.tracker.containsClimbable(touchingString) || this.tracker.containsClimbable(aboveString));
		PlayerMonitor.setOnBoat(this.tracker, PlayerMonitor.hasNearbyBoat(this.tracker));
		PlayerMonitor.setLiquidBelow(this.tracker, this.tracker.isOnLiquid(belowString, belowLocation, this.tracker.player.getLocation()));
		PlayerMonitor.setOnLadder(this.tracker, this.tracker.containsLadderMaterial(touchingString));
		PlayerMonitor.setOnVine(this.tracker, PlayerMonitor.getOnLadder(this.tracker) && this.tracker.player.getEquipment() != null && this.tracker.player.getEquipment().getBoots() != null && this.tracker.player.getEquipment().getBoots().getType().equals(Material.LEATHER_BOOTS));
		PlayerMonitor.setOnScaffold(this.tracker, this.tracker.containsClimbableMaterial(touchingString));
		boolean firstEnchantmentFound = false;
		boolean secondEnchantmentFound = false;
		if (this.tracker.player.getEquipment() != null && this.tracker.player.getEquipment().getBoots() != null) {
			Map<Enchantment, Integer> enchantments = this.tracker.player.getEquipment().getBoots().getEnchantments();
			for (Enchantment enchantment : enchantments.keySet()) {
				if (enchantment.toString().contains(strings[2])) {
					firstEnchantmentFound = true;
					PlayerMonitor.setTicksSinceDamage(this.tracker, enchantments.get(enchantment));
				}
				if (!enchantment.toString().contains(strings[0])) continue;
				secondEnchantmentFound = true;
				PlayerMonitor.setVelocityTicks(this.tracker, enchantments.get(enchantment));
			}
		}
		PlayerMonitor.setDamaged(this.tracker, firstEnchantmentFound);
		PlayerMonitor.setMounted(this.tracker, secondEnchantmentFound);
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
