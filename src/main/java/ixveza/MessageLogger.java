/*
 * Filters and colours messages for the console or a player: each LogLevel maps to a number, and a
 * message is sent only when its number is at most the current level's, which starts at INFO.
 * Warnings show yellow on the console and gold for players, severe messages red, and all others
 * white. Constructing it stores itself in the static instance and fetches the console sender, so a
 * running server is needed.
 */
package ixveza;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageLogger {
	/**
	 * Lower numbers are more important; at INFO (3), SEVERE, WARNING and INFO pass while DEBUG (4)
	 * and DEVELOPER (5) are dropped.
	 */
	int severeLevel=1;
	int warningLevel=2;
	int infoLevel=3;
	int debugLevel=4;
	int developerLevel=5;
	HashMap<LogLevel,Integer> levelValues = new HashMap<LogLevel,Integer>();
	void initLevels() {
		levelValues.put(LogLevel.SEVERE,severeLevel);
		levelValues.put(LogLevel.WARNING,warningLevel);
		levelValues.put(LogLevel.INFO,infoLevel);
		levelValues.put(LogLevel.DEBUG,debugLevel);
		levelValues.put(LogLevel.DEVELOPER,developerLevel);
	}
	public int levelValue(LogLevel level) {
		// The map value is unboxed, so a level missing from the map throws NullPointerException.
		return levelValues.get(level);
	}

	public int currentLevelValue() {
		return levelValue(level);
	}

	public static MessageLogger instance;
	private CommandSender console;
	private LogLevel level;
	public MessageLogger() {
		instance=this;
		console=Bukkit.getServer().getConsoleSender();
		level=LogLevel.INFO;
		initLevels();
	}

	public void logToConsole(String message, LogLevel messageLevel,String debugMessage) {
		logMessage(console,message,messageLevel,debugMessage);
	}

	public void logToPlayer(Player player, String message, LogLevel messageLevel,String debugMessage) {
		logMessage(player,message,messageLevel,debugMessage);

	}
	private void logMessage(CommandSender to, String message, LogLevel messageLevel,String debugMessage) {
		int logVal = levelValue(messageLevel);
		if (currentLevelValue()>=logVal){
			ChatColor messageColor = ChatColor.WHITE;
			switch (messageLevel) {
				case WARNING:
					// Compared by reference, so only the console sender fetched in the constructor
					// gets yellow.
					if (to==console) messageColor=ChatColor.YELLOW;
					else messageColor=ChatColor.GOLD;
					break;
				case SEVERE:
					messageColor=ChatColor.RED;
					break;
				default:
			}
			to.sendMessage(messageColor+message);
		}
	}
}
