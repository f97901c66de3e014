/*
 * Builds the reply lines for the main command. It writes one line per registered check in
 * registration order, filtered by a case-insensitive id name, and appends the named player's level
 * when that player has data. An empty argument means not given.
 */
package ixveza;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

// the main command's sub-commands: the checks, or one check's level for a player
public class CommandProcessor {
	private static final CommandProcessor instance = new CommandProcessor();

	public static CommandProcessor getInstance() {
		return instance;
	}

	public List<String> process(String first, String second, String third, CommandSender sender) {
		List<String> lines = new ArrayList<String>();
		for (Config check : Config.checks.values()) {
			if (!first.isEmpty() && !check.checkType.name().equalsIgnoreCase(first))
				continue;
			String line = check.checkType + " " + check.category;
			// The level is read from the player's weights array at the check's index.
			if (!second.isEmpty() && PlayerData.instances.containsKey(second))
				line += " " + second + " " + PlayerData.instances.get(second).getTracker().weights[check.index];
			lines.add(line);
			// one check named: its description and settings lines, which nothing else asks for
			if (!first.isEmpty())
				check.addSettings(check.addInfo(lines));
		}
		return lines;
	}
}
