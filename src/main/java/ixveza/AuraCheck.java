package ixveza;

import AntiAuraAPI.ViolationEvent;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.util.Vector;

public class AuraCheck extends Config implements Listener{
		
	public AuraCheck(CheckId id, String name) {
		super(id, Category.Combat);
		super.registerListener(this);
		protocolManager.addPacketListener(new AuraPacketListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.LOOK, PacketType.Play.Client.USE_ENTITY}));
		instance=this;
	}

	public static AuraCheck instance;
	
	static Method getHandleMethod; //get the NMS entity
	static Class boundingBoxClass; //the NMS bounding box class
	static Method getBoundingBoxMethod; //get the BoundingBox of the NMS entity
	
	public static Set largeBoxEntityTypes;//entity types that get a fixed large box instead of their own bounding box
	
	@Override
	public void onEnable(){
		//entity types that get a fixed large box
		largeBoxEntityTypes.add(EntityType.ENDER_DRAGON);
		largeBoxEntityTypes.add(EntityType.UNKNOWN);
		
		//get all our reflected pieces
		setupReflection();
		
		//start the repeating PlayerUpdateTask
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new PlayerUpdateTask(this), 2L, 2L);
	}
	
	@Override
	public void onDisable(){
		
	}
	
	@Override
	public void clearPlayer(Player player){
		
	}
	
	public void onPositionPacket(PacketEvent event){
		if(!config.getBoolean(strings[15], true))
			return;
		updatePosition(event.getPlayer(), event.getPacket().shallowClone());
	}
	
	public void onLookPacket(PacketEvent event){
		if(!config.getBoolean(strings[10], true))
			return;
		updateRotation(event.getPlayer(), event.getPacket().shallowClone());
	}
	
	public void updatePosition(Player player, PacketContainer packet){
		//read the position fields from the packet
		double x=packet.getDoubles().read(0);
		double y=packet.getDoubles().read(1);
		double z=packet.getDoubles().read(2);
		
		if(player==null)
			return;
		PlayerData data=PlayerData.get(player);
		Location loc=new Location(player.getWorld(), x, y, z);
		if(loc!=null)
			data.setLocation(loc);
	}
	
	public void updateRotation(Player player, PacketContainer packet){
		//read the yaw and pitch from the packet
		float yaw=packet.getFloat().read(0);
		float pitch=packet.getFloat().read(1);
		
		if(player==null)
			return;
		PlayerData data=PlayerData.get(player);
		Vector look=toDirection(yaw,pitch);
		if(look!=null)
			data.lookDirection=look;
	}
	
	public Vector toDirection(double yaw, double pitch) {
        Vector vector = new Vector();

        double rotX = yaw;
        double rotY = pitch;

        vector.setY(-Math.sin(Math.toRadians(rotY)));

        double h = Math.cos(Math.toRadians(rotY));

        vector.setX(-h * Math.sin(Math.toRadians(rotX)));
        vector.setZ(h * Math.cos(Math.toRadians(rotX)));

        return vector;
    }
	
	public void onUseEntity(PacketEvent event){
		if(!config.getBoolean(strings[15], true))
			return;
		PacketContainer packet=event.getPacket();
		
		Player player = event.getPlayer();
		PlayerData data=PlayerData.get(player);
		if(data.getLocation(false)==null)
			return;
		Location eyeLocation = data.getLocation(false);
		if(eyeLocation==null)
			eyeLocation=player.getLocation();
		eyeLocation=getEyeLocation(eyeLocation);
		//fall back to the real eye location when it is less than a block above the feet
		if(player.getLocation().distance(player.getEyeLocation())<1)
			eyeLocation=player.getEyeLocation();
		Vector look=data.lookDirection.clone();
		if(event.getPacketType()==PacketType.Play.Client.USE_ENTITY){
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new AttackPacketTask(this, packet, event, data, player, eyeLocation, look),0L);
		}
	}
	
	public int roundToHundred(int x) { 
	    return (int) Math.round(((double) x)/100) * 100;
	}
	
	public int checkVisibility(double distance, Player player, AxisAlignedBox box, Location eyeLocation, Vector look){
		AxisAlignedBox box2 = box.copy();
		double extra=0;
		double maxDistance=3;
		if(player.getGameMode().equals(GameMode.CREATIVE))
			maxDistance=5;
		extra=0.5;
		double maxCenterDistance=maxDistance-extra;
		Location start=eyeLocation;
		Vector direction=box2.getCenter().subtract(start.toVector()).normalize();
		if(!raycastHit(maxCenterDistance, box2, start, direction, extra))
			return 2;
		else if(!raycastHit(maxCenterDistance, box2, start.clone(), look, extra*4))
			return 1;
		return 0;
	}
	
	public void setupReflection(){
		//look up the reflected classes and methods used to read NMS bounding boxes
		try{
			Class craftEntityClass=Class.forName(NameMapper.mapClassName(strings[7]+AntiAura.getVersionPrefix()+strings[17]));
			Class entityClass=Class.forName(NameMapper.mapClassName(strings[5]+AntiAura.getVersionPrefix()+strings[0]));
			Class[] noParams=new Class[0];
			getBoundingBoxMethod=entityClass.getMethod(NameMapper.mapMethodName(strings[8],entityClass,noParams),noParams);
			boundingBoxClass=Class.forName(NameMapper.mapClassName(strings[14]+AntiAura.getVersionPrefix()+strings[2]));
			Class[] noParams2=new Class[0];
			getHandleMethod=craftEntityClass.getMethod(NameMapper.mapMethodName(strings[1],craftEntityClass,noParams2),noParams2);
			
		}catch (SecurityException | NoSuchMethodException | ClassNotFoundException e){}
	}
	
	public static AxisAlignedBox getEntityBox(Entity entity){
		try{
			if(largeBoxEntityTypes.contains(entity.getType())){
				Location loc=entity.getLocation();
				int extra=15;
				return new AxisAlignedBox(loc.getX()-extra, loc.getY()-extra, loc.getZ()-extra, loc.getX()+extra, loc.getY()+extra, loc.getZ()+extra);
			}
			return new AxisAlignedBox(entity.getBoundingBox());
		}catch(NoSuchMethodError e){}
		Object handle=null;
		if(getHandleMethod==null)
			return new AxisAlignedBox();
		try {
			handle=getHandleMethod.invoke(entity);
		} catch (Exception e) {System.out.println(strings[9]);e.printStackTrace();return null;}
		try{
			Object bbox=null;
			
				Field x1Field=boundingBoxClass.getField(NameMapper.mapFieldName(boundingBoxClass, ""));
				Field y1Field=boundingBoxClass.getField(NameMapper.mapFieldName(boundingBoxClass, ""));
				Field z1Field=boundingBoxClass.getField(NameMapper.mapFieldName(boundingBoxClass, ""));
				Field x2Field=boundingBoxClass.getField(NameMapper.mapFieldName(boundingBoxClass, ""));
				Field y2Field=boundingBoxClass.getField(NameMapper.mapFieldName(boundingBoxClass, ""));
				Field z2Field=boundingBoxClass.getField(NameMapper.mapFieldName(boundingBoxClass, ""));
				bbox=getBoundingBoxMethod.invoke(handle);
				Vector corner1=new Vector(x1Field.getDouble(bbox),y1Field.getDouble(bbox),z1Field.getDouble(bbox));
				Vector corner2=new Vector(x2Field.getDouble(bbox),y2Field.getDouble(bbox),z2Field.getDouble(bbox));			
				return new AxisAlignedBox(corner1, corner2);
		}catch(Exception e){System.out.println(strings[9]);e.printStackTrace();}
		return null;
	}
	
	public void flagPlayer(PlayerData data, boolean outOfReach){
		data.suspicion++;
		String addToMessage=strings[6];
		if(outOfReach)
			addToMessage+=strings[16];
		else
			addToMessage+=strings[4];
		if(data.suspicion>config.getDouble(strings[11], 3)){
			data.charges++;
		}
		boolean successful=ViolationCommandHandler.getInstance().checkViolationSync(data.player, strings[18], addToMessage, data.suspicion, config.getDouble(strings[12], 8));
		if(successful)
			data.suspicion=0;
	}
	
	@EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled=false) 
	public void onEntityDamage(final EntityDamageByEntityEvent event) {
		if(!(event.getDamager() instanceof Player))
			return;
		if(config.getBoolean(strings[3], false))
			return;
		Player player=(Player)event.getDamager();
                PlayerData data=PlayerData.get(player);
                final ViolationEvent violationEvent=new ViolationEvent(player, strings[18], 0, 0, (int) data.suspicion, 0.0);
                Bukkit.getPluginManager().callEvent(violationEvent);
                if(violationEvent.cancelled)
                    return;
		if(data.charges>0){
			data.charges--;
			event.setCancelled(true);
		}
	}
	
	public void decayCounter(PlayerData data){
		double reduce=config.getDouble(strings[13], 0.4)*0.8;
		data.suspicion-=reduce;
		if(data.suspicion<0)
			data.suspicion=0;
	}
	
	public Location getEyeLocation(Location loc) { //location of the player with height plus height of eyes
		return loc.clone().add(0D,1.62D,0D);
	}
	
	public boolean raycastHit(double maxDistance, AxisAlignedBox box, Location start, Vector direction, double extra){
		boolean hit=false;
		for(double i=0D; i<=maxDistance; i += 0.1D){
			if(hit)
				break;
			box = box.copy();
			AxisAlignedBox ray = createBox(start.clone().add(direction.clone().multiply(i)), extra);
			if(ray.overlaps(box)){
				hit = true;
				break;
			}
		}
		return hit;
	}
	
	public AxisAlignedBox createBox(Location center, double radius){
		Location pos1 = center.clone().add(radius, radius, radius);
		Location pos2 = center.clone().subtract(radius, radius, radius);
		return new AxisAlignedBox(pos1.getX(),pos1.getY(),pos1.getZ(),pos2.getX(),pos2.getY(),pos2.getZ());
	}

    public static int flag;
    
    private static final String[] strings;
    
    static {
        //decode the two encoded string tables into the strings array
        final String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = '\u0006';
        int pos = -1;
        boolean secondTable = false;
        while (length > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 111;
                        break;
                    case 4:
                        key = 122;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondTable)
                break;
            secondTable = true;
            encoded = "";
            length = "".length();
            chunkLength = '\u0012';
            pos = -1;
        }
        strings = decoded;
        largeBoxEntityTypes = new HashSet<>();
    }
}
