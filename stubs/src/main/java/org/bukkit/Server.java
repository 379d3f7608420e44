// Stand-in for a Bukkit server (no registry serves one): it loads one plugin, enables it and runs
// typed console lines (see README.md). It is not a Minecraft server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A concrete class here, unlike Bukkit, where Server is an interface; it also reads input lines,
 * drives the one plugin and keeps a log of all output.
 */
public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	final List<BossBar> bars = new ArrayList<>();
	private final World world = new World(this::print);
	final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print("[console] " + message);
		}
	};
	private final PluginManager pluginManager = new PluginManager();
	private final StringBuilder log = new StringBuilder();
	private Map<String, Map<String, Object>> commands;
	private JavaPlugin plugin;
	private boolean stopped;

	/** java -jar server.jar <plugin jar>: the data folder is plugins/<name> under the current directory. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()),
				new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while (!server.stopped) {
			String line = in.readLine();
			server.run(line == null ? "stop" : line);
		}
	}

	/** Reads plugin.yml from the loader, creates the main class and enables it. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader, File pluginsFolder) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		Bukkit.server = this;
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		// No dependency or load-order handling here, unlike Bukkit: the single plugin is enabled
		// at once.
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Runs console lines and returns what they printed. */
	public String run(String... lines) {
		int start = log.length();
		for (String line : lines) {
			runLine(line);
		}
		return log.substring(start);
	}

	private void runLine(String line) {
		String[] words = line.trim().split(" ", 2);
		if (words[0].startsWith("/")) {
			dispatch(console, line.trim().substring(1));
		} else if (words[0].equals("bar")) {
			for (BossBar bar : bars) {
				print("bar: " + bar.getTitle() + " " + bar.getProgress() + " " + bar.getPlayers());
			}
		} else if (words[0].equals("stop")) {
			stopped = true;
			plugin.onDisable();
		} else if (words.length < 2) {
			print("Unknown line. Lines: join <name>, <name> /<command>, /<command>, inv <name>, bar, stop");
		} else if (words[0].equals("join")) {
			Player player = players.computeIfAbsent(words[1], name -> new Player(name, world, message -> print("[" + name + "] " + message)));
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else {
			boolean inv = words[0].equals("inv");
			Player player = players.get(words[inv ? 1 : 0]);
			if (player == null) {
				print("That player is not online.");
			} else if (inv) {
				for (ItemStack item : player.getInventory().getContents()) {
					print(item.toString());
				}
			} else {
				dispatch(player, words[1].replaceFirst("^/", ""));
			}
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		// Only the lowercased name is looked up in plugin.yml; aliases and permissions are not
		// checked here, unlike Bukkit.
		String name = words[0].toLowerCase(Locale.ROOT);
		if (!commands.containsKey(name)) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				Map<String, Object> properties = commands.get(name);
				Object usage = properties == null ? null : properties.get("usage");
				if (usage != null) {
					for (String usageLine : usage.toString().replace("<command>", words[0]).split("\n")) {
						sender.sendMessage(usageLine);
					}
				}
			}
		} catch (Throwable e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			Logger.getLogger("Server").log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
		}
	}

	private void print(String message) {
		String plain = ChatColor.stripColor(message);
		System.out.println(plain);
		log.append(plain).append('\n');
	}
}
