/*
 * Bukkit plugin that tracks a server donation goal and the progress toward it, both stored in the
 * plugin config under "DONATION GOAL" and "DONATION PROGRESS". onCommand dispatches on the command
 * name. Each command that changes the two values then calls Update, which re-reads them and
 * refreshes one shared boss bar for the online players. When progress_increment_by first pushes
 * progress to the goal, goalReached is set and each player name may use /claim once; Reward hands
 * out five random items. goalReached, claimedReward and toggleBar live only in memory.
 */
package tta.bukkit.donationgoalrewards;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class DonationGoal extends JavaPlugin {

	/**
	 * Cached copies of the two config values, re-read from config before each use, so the config
	 * stays the stored source.
	 */
	static int goal;
	static int progress;
	LocalTime thisSec;
	LocalDate thisDay;
	/**
	 * Set to true only by progress_increment_by when progress first reaches the goal, and cleared
	 * by goal_reset; it is never written to config.
	 */
	public boolean goalReached;

	
	 static boolean bar;
	 static Player bossBarPlayer;
	/**
	 * Bar state keyed by sender name: true while that player has switched the bar on through
	 * progress_bar.
	 */
	static HashMap<String, Boolean> toggleBar = new HashMap<String, Boolean>();
	
	/**
	 * Names of players who have claimed since the last goal_reset; the presence of a key, not its
	 * value, blocks a second claim.
	 */
	public HashMap<String, Boolean> claimedReward = new HashMap<String, Boolean>();
	String msg = "Donation Progress";
	boolean toggled;
	
	/**
	 * One bar object shared by every viewer, so all who see it get the same progress and title.
	 */
	BossBar bossBar = Bukkit.createBossBar(msg, BarColor.RED, BarStyle.SOLID);

	@Override
	public void onEnable() {

		// Copies defaults from the bundled config.yml into the saved config, so the goal, progress
		// and server-name keys exist on first run.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@Override
	public void onDisable() {

	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if (command.getName().equalsIgnoreCase("progress_increment_by")) {

			if (args.length > 0 && args[0] != null) {

				// Starts from the stored value rather than the cached field; parseInt throws on
				// non-numeric text before anything is written. Example: stored 150, argument 60,
				// saves 210.
				progress = getConfig().getInt("DONATION PROGRESS");

				int newProgress = progress + Integer.parseInt(args[0]);

				getConfig().set("DONATION PROGRESS", newProgress);

				saveConfig();
			
				goal = getConfig().getInt("DONATION GOAL");
				progress = getConfig().getInt("DONATION PROGRESS");

				
				// Broadcasts only on the first crossing; later increments past the goal stay quiet
				// until goal_reset clears the flag. Only this command sets the flag, so
				// progress_set alone never opens /claim.
				if (!goalReached && progress >= goal) {

					Bukkit.broadcastMessage(getConfig().getString("SERVER NAME") + " has reached its donation goal! Claim your prize by using /claim");
					goalReached = true;

				}

				saveConfig();
				Update();
				return true;

			}

		} else if (command.getName().equalsIgnoreCase("goal_reset")) {

			sender.sendMessage(ChatColor.RED + "You have reset the goal progess and goal to 0!");

			getConfig().set("DONATION GOAL", 0);

			getConfig().set("DONATION PROGRESS", 0);

			saveConfig();
			
			goalReached = false;
			
			// Emptying the claim list lets every player claim again once a new goal is reached.
			claimedReward.clear();
			
			Update();
			
		

			return true;

		} else if (command.getName().equalsIgnoreCase("progress_set")) {

			if (args.length == 0 || args[0] == null) {

				sender.sendMessage(ChatColor.RED + "Please enter in a value!");

				// Returning false makes Bukkit show the command's usage text.
				return false;

			}
			 
			getConfig().set("DONATION PROGRESS", Integer.parseInt(args[0]));

			sender.sendMessage(ChatColor.BLUE + "The progress has been set to " + args[0]);

			saveConfig();
			
			Update();

			return true;

		} else if (command.getName().equalsIgnoreCase("goal_set")) {

			if (args.length == 0 || args[0] == null) {

				sender.sendMessage(ChatColor.RED + "Please enter in a value!");

			} else {

				getConfig().set("DONATION GOAL", Integer.parseInt(args[0]));

				sender.sendMessage(ChatColor.BLUE + "You have set the goal to " + args[0]);

				saveConfig();

			}
			
			// Runs even when no value was given, redrawing the bar from the unchanged config.
			Update();
			
			return true;

		} else if (command.getName().equalsIgnoreCase("goal_info")) {

			saveConfig();

			goal = getConfig().getInt("DONATION GOAL");

			progress = getConfig().getInt("DONATION PROGRESS");

			// Percent of goal, rounded to a whole number but printed as a float: goal 200 and
			// progress 50 give 100.0 / 200 * 50 = 25.0.
			float percentage = Math.round(100.0 / goal * progress);

			sender.sendMessage(ChatColor.BLUE + "Donation goal: " + ChatColor.GOLD + goal + ChatColor.BLUE
					+ " Donation Progress: " + ChatColor.GOLD + progress + ChatColor.BLUE + " Percentage: "
					+ ChatColor.GOLD + percentage);

			return true;

		} else if (command.getName().equalsIgnoreCase("progress_bar")) {

			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Only a player can use this command!");
				return true;
			}
			Player player = (Player) sender;
		
			if (toggleBar.containsKey(sender.getName())) {
			
				toggled = toggleBar.get(sender.getName());
				
			} else {
				
				// On first use the player is recorded as off and removed from the bar; the check
				// below then sees false and turns it on, so the first /progress_bar shows the bar.
				toggleBar.put(sender.getName(), false);
				toggled = false;
				toggleOff(player);
			}
			
			
			if (!toggled) {

				toggleBar.put(sender.getName(), true);
				toggleOn(player);

			} else if (toggled) {
				
				toggleBar.put(sender.getName(), false);
				toggleOff(player);
			
			}

			
			return true;
			
		} else if (command.getName().equalsIgnoreCase("claim")) {

			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Only a player can use this command!");
				return true;
			}
			Player player = (Player) sender;
			
			if (goalReached == false) {
			
				player.sendMessage(ChatColor.RED + "The goal has not been reached!");
			
				return true;
			
			}

			// The name is recorded only after Reward returns, so one claim is allowed per player
			// name.
			if (!claimedReward.containsKey(player.getName())) {

				Reward(player);

				claimedReward.put(player.getName(), true);

			} else {

				player.sendMessage(ChatColor.RED + "You have already claimed your reward!");

			}

			return true;

		}
		
		// Reached by unknown command names and by progress_increment_by without an argument.
		return false;

	}
	
	public void Reset() {
		
		while (true) {
		
		thisDay = LocalDate.now();
		
		int resetDate = 1;
		
		int thisDate = thisDay.getDayOfMonth();
		
		if (thisDate == resetDate) {
			
			Bukkit.broadcastMessage("The monthly donation goal progress has been reset!");
			
			progress = 0;
			
		}

		}
		
	}
	
	public void Tier() {
		
		int Tier4 = 10;
		int Tier3 = 17;
		int Tier2 = 24;
		
		int thisDate = thisDay.getDayOfMonth();
		
		int Tier = 0;
	
		if (thisDate > Tier2) {
			
			Tier = 1;	
		
		} else if (thisDate <= Tier2) {
			
			Tier = 2;
			
		} else if (thisDate <= Tier3) {
		
			Tier = 3;
			
		} else if (thisDate <= Tier4) {
			
			Tier = 4;
			
		}
		
		 
		
		
	}

	@SuppressWarnings("deprecation")
	public void Reward(Player player) {

		player.sendMessage(ChatColor.BLUE + "Here is your reward!");

		// GIVE REWARD LOGIC

		PlayerInventory inventory = player.getInventory();

		Random item = new Random();
		Random ench= new Random();

		// Five independent draws, each picking one of five gifts, so one reward can hold the same
		// gift several times.
		for (int i = 0; i < 5; i++) {
		
		int gift = item.nextInt(5);
		
		int enchantment = 0;
		
		if (gift == 0) {
			
	        
			ItemStack testEnchant = new ItemStack(Material.DIAMOND_SWORD, 1);
			ItemMeta testEnchantMeta = testEnchant.getItemMeta();
			
			// Two enchantment rolls; rolling the same one twice re-adds it, so the sword ends with
			// one or two enchantments. The true argument lets levels exceed the normal cap.
			// Rolling 4 applies Unbreaking and stops further rolls.
			for (int x = 0; x < 2; x++) {	

				enchantment = ench.nextInt(5);	
				
				if (enchantment == 0) {
				testEnchantMeta.addEnchant(Enchantment.DAMAGE_ALL, 5, true);
				} else if (enchantment == 1) {
				testEnchantMeta.addEnchant(Enchantment.FIRE_ASPECT, 2, true);
				} else if (enchantment == 2) {
				testEnchantMeta.addEnchant(Enchantment.KNOCKBACK, 2, true);
				} else if (enchantment == 3) {
				testEnchantMeta.addEnchant(Enchantment.LOOT_BONUS_MOBS, 3, true);
				} else if (enchantment == 4) {
				testEnchantMeta.addEnchant(Enchantment.DURABILITY, 3, true);
				testEnchant.setItemMeta(testEnchantMeta);
				break;
				}
				
				testEnchant.setItemMeta(testEnchantMeta);
			
			}
			
			dropLeftovers(player, inventory.addItem(testEnchant));

		}
			
		
		if (gift == 1) {
			
				ItemStack testEnchant = new ItemStack(Material.BOW, 1);
				ItemMeta testEnchantMeta = testEnchant.getItemMeta();
				
				// Same two-roll scheme as the sword, except that rolling 4 does not end the loop.
				for (int x = 0; x < 2; x++) {	

					enchantment = ench.nextInt(5);	
					
					if (enchantment == 0) {
					testEnchantMeta.addEnchant(Enchantment.ARROW_DAMAGE, 5, true);
					} else if (enchantment == 1) {
					testEnchantMeta.addEnchant(Enchantment.ARROW_FIRE, 2, true);
					} else if (enchantment == 2) {
					testEnchantMeta.addEnchant(Enchantment.ARROW_KNOCKBACK, 2, true);
					} else if (enchantment == 3) {
					testEnchantMeta.addEnchant(Enchantment.ARROW_INFINITE, 1, true);
					} else if (enchantment == 4) {
					testEnchantMeta.addEnchant(Enchantment.DURABILITY, 3, true);	
					}
					
					testEnchant.setItemMeta(testEnchantMeta);
				
				}
				
				dropLeftovers(player, inventory.addItem(testEnchant));

			}
		
		if (gift == 2) {
			
			
			ItemStack testEnchant = new ItemStack(Material.DIAMOND_CHESTPLATE, 1);
			ItemMeta testEnchantMeta = testEnchant.getItemMeta();
			
			for (int x = 0; x < 2; x++) {	

				enchantment = ench.nextInt(5);	
				
				if (enchantment == 0) {
				testEnchantMeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 4, true);
				} else if (enchantment == 1) {
				testEnchantMeta.addEnchant(Enchantment.THORNS, 3, true);
				} else if (enchantment == 2) {
				testEnchantMeta.addEnchant(Enchantment.DURABILITY, 3, true);	
				} else if (enchantment == 3) {
					testEnchantMeta.addEnchant(Enchantment.PROTECTION_FIRE, 4, true);
					} else if (enchantment == 4) {
					testEnchantMeta.addEnchant(Enchantment.PROTECTION_PROJECTILE, 4, true);	
				}
				
				testEnchant.setItemMeta(testEnchantMeta);
			
			}
			
			dropLeftovers(player, inventory.addItem(testEnchant));

		}
		
		if (gift == 3) {
		
			Random n = new Random();
			
			// nextInt(5) yields 0 to 4 and 0 becomes 1, so the stack holds 1 to 4, with 1 twice as
			// likely as each other count.
			int numberOf = n.nextInt(5);
			
			if (numberOf == 0) numberOf = 1;
			
			dropLeftovers(player, inventory.addItem(new ItemStack(Material.GOLDEN_APPLE, numberOf)));
		
		}
		
		if (gift == 4) {
		
			Random n = new Random();
			
			int numberOf = n.nextInt(5);
			
			if (numberOf == 0) numberOf = 1;
			
			dropLeftovers(player, inventory.addItem(new ItemStack(Material.DIAMOND_BLOCK, numberOf)));
		
		}

		}

	}
	
	/**
	 * Drops what addItem handed back, the items that did not fit, where the player stands.
	 */
	void dropLeftovers(Player player, HashMap<Integer, ItemStack> leftovers) {
		for (ItemStack left : leftovers.values()) {
			player.getWorld().dropItem(player.getLocation(), left);
		}
	}
	
	/**
	 * Hides the shared bar from this player only; other viewers keep it.
	 */
	public void toggleOff(Player player) {
	
		bossBar.removePlayer(player);
		
	}
	
	public void toggleOn(Player player) {

		goal = getConfig().getInt("DONATION GOAL");

		progress = getConfig().getInt("DONATION PROGRESS");
		
		// With both values zero the ratio is skipped, and every online player, not just the
		// caller, is put on the bar at zero progress.
		if (goal ==0 && progress ==0) {
			
		
			for (Player online : Bukkit.getOnlinePlayers()) {
			
				bossBar.removePlayer(online);

				bossBar.addPlayer(online);
			
				bossBar.setProgress(0);
			
			}
			
			return;
			
		}
		
		// Fraction of the goal in the bar's 0 to 1 range: goal 200 and progress 50 give 100 / 200
		// * 50 / 100 = 0.25; progress 300 gives 1.5, clamped to 1 below.
		float percentage = 100f / goal * progress / 100f;
			
		
			if (percentage > 1) {
				percentage = 1;
				
			}
			
			
			bossBar.addPlayer(player);
			
			// Math.max keeps a negative progress, which progress_set can store, from going below
			// 0.
			bossBar.setProgress(Math.max(0F, percentage));	
			
			if (goalReached) {
				bossBar.setTitle("Goal Complete!");
				
			
			// The /claim hint is added only while this player has not yet claimed.
			if (!claimedReward.containsKey(player.getName())) {	
				bossBar.setTitle("Goal Complete! Use /claim!");
			
			 }	
				
			} else {
				
				 bossBar.setTitle(msg);
		}
			
		getLogger().info("Enabled the progress bar for " + player);
	
	}
	
	/**
	 * Called after each config change: re-reads both values and re-adds each online player to the
	 * shared bar with the new progress and title.
	 */
	public void Update() {
	
		goal = getConfig().getInt("DONATION GOAL");

		progress = getConfig().getInt("DONATION PROGRESS");

		if (goal ==0 && progress ==0) {
			
		
			for (Player online : Bukkit.getOnlinePlayers()) {
				
				
				bossBar.removePlayer(online);
				
				bossBar.addPlayer(online);
				bossBar.setProgress(0);
				bossBar.setTitle(msg);
		}
			return;
			
		}
		
	float percentage = 100f / goal * progress / 100f;
		
	// Progress beyond the goal, for example 300 of 200, would give 1.5, so the bar is capped at
	// full.
	if (percentage > 1) {
		percentage = 1;
		
	}
	
		for (Player online : Bukkit.getOnlinePlayers()) {
			
		
			bossBar.removePlayer(online);
			bossBar.addPlayer(online);
			bossBar.setProgress(Math.max(0F, percentage));
			
		
			if (goalReached) {
				bossBar.setTitle("Goal Complete!");
				
				if (!claimedReward.containsKey(online.getName())) {	
					bossBar.setTitle("Goal Complete! Use /claim!");
				
				 }
				
			} else {
				
				bossBar.setTitle(msg);
				
				
			}
	
		}
		
	}

}
