package ixveza;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.BoundingBox;

/**
 * Caches the collision boxes of blocks around one player, keyed by the sampled location.
 */
public class BlockBoxTracker {
    Player player;
    public BlockBoxTracker(Player player){
       this.player = player;
    }
    HashMap boxes = new HashMap();
    public void updateBoxes(){
        Location center = player.getLocation();
        double range = 2;
        HashSet nearBlocks = new HashSet();
        // With range 2 and a strict "<", the offsets are -2, -1, 0 and 1, giving 64 samples skewed
        // one block toward negative.
        for (double x = -range; x < range; x++){
            for (double y = -range; y < range; y++){
                for (double z = -range; z < range; z++){
                    Location location = center.clone().add(x, y, z);
                    BoundingBox box = location.getBlock().getBoundingBox();
                    // Missing or zero-height boxes are never stored, so they can never count as
                    // collisions.
                    if (box != null && box.getHeight() != 0) {
                        nearBlocks.add(location);
                        boxes.put(location, box);
                    }
                }
            }
        }
        // Drop boxes of blocks that are no longer near the player
        Set keys = new HashSet(boxes.keySet());
        // Keys are exact offset positions, not block coordinates, so any player movement drops
        // every older entry here.
        for (Object key : keys){
            if (!nearBlocks.contains(key)){
                boxes.remove(key);
            }
        }
        if (Config.fallbackEnabled) {
            BlockTracer.flag = !BlockTracer.flag;
        }
    }

    public boolean collides(double depth, double width){
        BoundingBox playerBox = getPlayerBox(depth, width);
        Iterator iterator = boxes.keySet().iterator();
        while (true) {
            Location location;
            BoundingBox other = null;
            while (true) {
                if (!iterator.hasNext()) {
                    return false;
                }
                location = ((Location) iterator.next());
                other = (BoundingBox) boxes.get(location);
                if (other == null) {
                    continue;
                }
                if (playerBox.overlaps(other)) {
                    break;
                }
            }
            //The problem here is, while this does give the collision..
            //It doesn't tell me where it is
            //So now I need to work out which collided.
            //I can assume it was a carpet... so I can go solo + 1 high
            BoundingBox above = (BoundingBox) boxes.get(location.clone().add(0, 1, 0));
            // If there is no cached box one block above the hit block, the hit counts as a
            // collision.
            if (above == null){
                return true;
            }
            // If the box above is at least as wide, the scan continues with the remaining boxes.
            if (above.getWidthX()+ above.getWidthZ() < other.getWidthX() + other.getWidthZ()){
                // The block above is narrower than the collided one
                BlockTracer.hitLocation = location.clone().add(0, other.getHeight(), 0);
                return true;
            }
        }
    }
    /**
     * The box is a slab 0.01 thick, depth below the feet; for depth 0.5, y runs from feet-0.5 to
     * feet-0.49.
     */
    public BoundingBox getPlayerBox(double depth, double width){
        Location min = player.getLocation().add(-width, -depth, -width);
        Location max = player.getLocation().add(width, -(depth - 0.01), width);
        BoundingBox playerBox = new BoundingBox(
                min.getX(), min.getY(), min.getZ(),
                max.getX(), max.getY(), max.getZ());
        if (BlockTracer.flag) {
            Config.fallbackEnabled = !Config.fallbackEnabled;
        }
        return playerBox;
    }
}
