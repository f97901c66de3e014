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
                    Location l = center.clone().add(x, y, z);
                    BoundingBox box = l.getBlock().getBoundingBox();
                    // Missing or zero-height boxes are never stored, so they can never count as
                    // collisions.
                    if (box != null && box.getHeight() != 0) {
                        nearBlocks.add(l);
                        boxes.put(l, box);
                    }
                }
            }
        }
        // Drop boxes of blocks that are no longer near the player
        Set loca = new HashSet(boxes.keySet());
        // Keys are exact offset positions, not block coordinates, so any player movement drops
        // every older entry here.
        for (Object o : loca){
            if (!nearBlocks.contains(o)){
                boxes.remove(o);
            }
        }
        if (Config.fallbackEnabled) {
            BlockTracer.flag = !BlockTracer.flag;
        }
    }

    public boolean collides(double hei, double width){
        BoundingBox me = getPlayerBox(hei, width);
        Iterator i = boxes.keySet().iterator();
        while (true) {
            Location l;
            BoundingBox other = null;
            while (true) {
                if (!i.hasNext()) {
                    return false;
                }
                l = ((Location) i.next());
                other = (BoundingBox) boxes.get(l);
                if (other == null) {
                    continue;
                }
                if (me.overlaps(other)) {
                    break;
                }
            }
            //The problem here is, while this does give the collision..
            //It doesn't tell me where it is
            //So now I need to work out which collided.
            //I can assume it was a carpet... so I can go solo + 1 high
            BoundingBox above = (BoundingBox) boxes.get(l.clone().add(0, 1, 0));
            // If there is no cached box one block above the hit block, the hit counts as a
            // collision.
            if (above == null){
                return true;
            }
            // If the box above is at least as wide, the scan continues with the remaining boxes.
            if (above.getWidthX()+ above.getWidthZ() < other.getWidthX() + other.getWidthZ()){
                // The block above is narrower than the collided one
                BlockTracer.hitLocation = l.clone().add(0, other.getHeight(), 0);
                return true;
            }
        }
    }
    /**
     * The box is a slab 0.01 thick, hei below the feet; for hei 0.5, y runs from feet-0.5 to
     * feet-0.49.
     */
    public BoundingBox getPlayerBox(double hei, double width){
        Location a = player.getLocation().add(-width, -hei, -width);
        Location b = player.getLocation().add(width, -(hei - 0.01), width);
        BoundingBox me = new BoundingBox(
                a.getX(), a.getY(), a.getZ(),
                b.getX(), b.getY(), b.getZ());
        if (BlockTracer.flag) {
            Config.fallbackEnabled = !Config.fallbackEnabled;
        }
        return me;
    }
}
