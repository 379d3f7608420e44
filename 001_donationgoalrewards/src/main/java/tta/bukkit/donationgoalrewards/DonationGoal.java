/*
 * Keeps a donation goal and running total in the plugin config, reports them to players, shows one
 * shared boss bar with the percentage, and hands out random enchanted gear and items once the goal
 * is reached. Each reader first loads the config keys "DONATION GOAL" and "DONATION PROGRESS" into
 * the static fields goal and progress. The increment and reset commands write the config, then
 * call Update, which puts the bar back on for every online player. goalReached and claimedReward
 * exist only in memory, and goal reset clears both; toggleBar records, per player name, whether
 * the bar is shown.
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
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class is also its own event listener, and onEnable registers it so that
 * onPlayerJoin runs.
 */
public class DonationGoal extends JavaPlugin implements Listener 
{
	/**
	 * goal and progress are reloaded from the config before every use, so these static copies only
	 * hold the last values read.
	 */
	static int goal;
	static int progress;
	LocalTime thisSec;
    LocalDate thisDay;
    /**
     * This becomes true the first time an increment brings progress to the goal, and only goal
     * reset clears it; nothing here saves it to the config.
     */
    public boolean goalReached;
    static boolean bar;
    static Player bossBarPlayer;
	/**
	 * Maps a player name to whether the bar is on for them. A name that is missing is treated as
	 * off.
	 */
	static HashMap<String, Boolean> toggleBar = new HashMap<String, Boolean>();
	/**
	 * Only the presence of a name matters: a stored name means that player has claimed. Reset
	 * empties the map.
	 */
	public HashMap<String, Boolean> claimedReward = new HashMap<String, Boolean>();
	
	/**
	 * The default bar title, put back whenever the goal has not been reached.
	 */
	String msg = "Donation Progress";
	/**
	 * Scratch value for the bar subcommand, shared by the whole instance rather than kept per
	 * player.
	 */
	boolean toggled;
	/**
	 * A single bar is shared by all players, so any title or progress set on it shows for everyone
	 * who currently sees it.
	 */
	BossBar bossBar = Bukkit.createBossBar(msg, BarColor.RED, BarStyle.SOLID);
	
    public void onEnable() 
    {

       getServer().getPluginManager().registerEvents(this, this);

    
       // Copies any default values into the loaded config, and saveConfig writes them out so the
       // keys exist in the file.
       this.getConfig().options().copyDefaults(true);
       this.saveConfig();
       

    }

    public void onDisable() 
    {

    	
    }
    @EventHandler(priority=EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent e)
    {
    	// The in-memory config is written out before the values are read back.
    	this.saveConfig();
    	goal = this.getConfig().getInt("DONATION GOAL");
        progress = this.getConfig().getInt("DONATION PROGRESS");
        // Example: goal 200 and progress 50 give 100.0 / 200 = 0.5, times 50 = 25.0, and the
        // rounded value is sent as "25.0".
        float percentage = (Math.round (100.0 / goal * progress));
        e.getPlayer().sendMessage(ChatColor.BLUE + "Donation goal: " + ChatColor.GOLD + goal + ChatColor.BLUE + " Donation Progress: " + ChatColor.GOLD + progress + ChatColor.BLUE + " Percentage: " + ChatColor.GOLD + percentage);
        e.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Toggle the donation progress bar with /progress bar");
        
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) 
    {
        if (command.getName().equalsIgnoreCase("progress_increment_by")) 
        {
    		// With no argument, control falls through to the final return false, because this
    		// command name matches no later branch.
    		if (args.length > 0 && args[0] != null)
    		{
    			// Double.parseDouble throws on text that is not a number, before anything is set.
    			// The sum is stored as a double, so an amount such as 2.5 is kept, while progress
    			// below is read back with getInt.
    			double newProgress = this.getConfig().getDouble("DONATION PROGRESS") + Double.parseDouble(args[0]);    
    			this.getConfig().set("DONATION PROGRESS", newProgress);
    			
    			//Check if progress has reached the goal
    			this.saveConfig();
    			goal = this.getConfig().getInt("DONATION GOAL");
    			progress = this.getConfig().getInt("DONATION PROGRESS");
    			// The broadcast fires only on the first crossing. Later increments past the goal
    			// stay quiet until reset clears goalReached.
    			if (goalReached == false && progress >= goal)
        		{
        	        Bukkit.broadcastMessage(this.getConfig().getString("SERVER NAME") + " has reached its donation goal! Claim your prize by using /progress claim");
        	        goalReached = true;
        		}
    			this.saveConfig();
    			// Runs after the save, so every online player's bar shows the new total and is
    			// switched on.
    			Update();
    	    	return true;
    		} 
        }
        
        //progress subcommands: bar, claim, info
        if (command.getName().equalsIgnoreCase("progress")) 
        {
        	if (args.length == 0)
        	{
        		sender.sendMessage(ChatColor.RED + "Please choose a subcommand: bar, claim, info");
    			return true;
        	}
        	if (args[0].equalsIgnoreCase("bar")) 
        	{
        		// This cast requires the sender to be a player, so a console sender is refused first.
        		if (!(sender instanceof Player))
        		{
        			sender.sendMessage(ChatColor.RED + "Only a player can use this subcommand!");
        			return true;
        		}
        		Player player = (Player) sender;
    			
        		// A first-time player is recorded as off and the bar is removed first, so the check
        		// below turns it on.
        		if (toggleBar.containsKey(sender.getName()))
        		{
            		toggled = toggleBar.get(sender.getName());
            	}
            	else
            	{
            		toggleBar.put(sender.getName(), false);
            		toggled = false;
            		toggleOff(player); 
            	}
        		
        		if (toggled == false)
        		{
        			toggleBar.put(sender.getName(), true);
        			toggleOn(player);
        		}
        		
        		else if (toggled == true)
        		{
        			toggleBar.put(sender.getName(), false);
        			toggleOff(player);
        		}
        		
    			return true;
        	}
        	// Claiming needs goalReached to be set and allows one claim per player name until the
        	// next reset.
        	if (args[0].equalsIgnoreCase("claim")) 
        	{
        		if (!(sender instanceof Player))
        		{
        			sender.sendMessage(ChatColor.RED + "Only a player can use this subcommand!");
        			return true;
        		}
        		Player player = (Player) sender;
        		
        		if (goalReached == false)
            	{
            		player.sendMessage(ChatColor.RED + "The goal has not been reached!");
            		return true;
            	}
        		if (!claimedReward.containsKey(player.getName()))
            	{
            		Reward(player);
            		// The name is recorded only after Reward has handed out the items.
            		claimedReward.put(player.getName(), true);
                	
            	}
        		else
        		{
        			player.sendMessage(ChatColor.RED + "You have already claimed your reward!");
        		}
        		return true;
        	}
        	
        	// Produces the same figures and message as the join greeting, but for any sender,
        	// including the console.
        	if (args[0].equalsIgnoreCase("info")) 
        	{
        		this.saveConfig();
            	goal = this.getConfig().getInt("DONATION GOAL");
                progress = this.getConfig().getInt("DONATION PROGRESS");
        		float percentage = (Math.round (100.0 / goal * progress));
        		
                sender.sendMessage(ChatColor.BLUE + "Donation goal: " + ChatColor.GOLD + goal + ChatColor.BLUE + " Donation Progress: " + ChatColor.GOLD + progress + ChatColor.BLUE + " Percentage: " + ChatColor.GOLD + percentage);
        		
        		return true;
        	}
        	sender.sendMessage(ChatColor.RED + "Please choose a subcommand: bar, claim, info");
    		return true;
		}
      //set or reset the goal
        if (command.getName().equalsIgnoreCase("goal")) 
        {
        	if (args.length == 0)
        	{
        		sender.sendMessage(ChatColor.RED + "Please choose a subcommand: reset, set");
    			return true;
        	}
        	
        	if (args[0].equalsIgnoreCase("set")) 
        	{
        		if (args.length < 2)
        		{
        			sender.sendMessage(ChatColor.RED + "Please enter in a value!");
        			return true;
        		}

        		// Integer.parseInt needs a whole number in args[1]. The confirmation below is sent
        		// only once it has parsed.
        		this.getConfig().set("DONATION GOAL", Integer.parseInt(args[1]));
        		// The confirmation is sent before the save. Unlike reset, set does not call
        		// Update, so the bar shows the new goal only on the next Update or toggleOn.
        		sender.sendMessage(ChatColor.BLUE + "You have set the goal to " + args[1]);
        		
        		this.saveConfig();
        		
    			return true;
        	}
        	if (args[0].equalsIgnoreCase("reset")) 
        	{
        		sender.sendMessage(ChatColor.RED + "You have reset the donation progress!");
        	
        		// Progress drops to 0; with a nonzero goal, Update then shows an empty bar with
        		// the default title.
        		this.getConfig().set("DONATION PROGRESS", 0);
        		
        		this.saveConfig();
        		
            	goalReached = false;
            	
            	// Clearing the claims lets every player claim again once the goal is reached a
            	// second time.
            	claimedReward.clear();
            	
        		Update();
        		
    			return true;
        	}
        	sender.sendMessage(ChatColor.RED + "Please choose a subcommand: reset, set");
    		return true;
        }
        // Any other command name is not handled here.
        return false; 
    }
    

    
    /**
     * Gives the player a reward.
     * @param player
     * The player to get the reward.
     */
    public void Reward(Player player) 
    {
    	player.sendMessage(ChatColor.BLUE + "Here is your reward!");
    	PlayerInventory inventory = player.getInventory();
    	Random item = new Random();
    	Random ench = new Random();
    	
    	// Five independent draws. Each picks one of five gifts, so the same gift can come up more
    	// than once.
    	for (int i = 0; i < 5; i++)
    	{
	    	 int gift = item.nextInt(5);
	    	 
    		int enchantment = 0;
	    	 if (gift == 0)
	    	 {
	    		 ItemStack testEnchant = new ItemStack(Material.DIAMOND_SWORD, 1);
	    			ItemMeta testEnchantMeta = testEnchant.getItemMeta();
	    			for (int x = 0; x < 2; x++)
	    			{
		    			 // nextInt(5) yields 0 to 4. Two rolls can land on the same enchantment,
		    			 // and then the second addEnchant simply sets it again.
		    			 enchantment = ench.nextInt(5);
		    			 if (enchantment == 0) 
		    			 {
		    				 testEnchantMeta.addEnchant(Enchantment.DAMAGE_ALL, 5, true);
		    			 }
		    			 else if (enchantment == 1) 
		    			 {
		    				 testEnchantMeta.addEnchant(Enchantment.FIRE_ASPECT, 2, true);
		    			 }
		    			 else if (enchantment == 2) 
		    			 {
		    				 testEnchantMeta.addEnchant(Enchantment.KNOCKBACK, 2, true);
		    			 }
		    			 else if (enchantment == 3) 
		    			 {
		    				 testEnchantMeta.addEnchant(Enchantment.LOOT_BONUS_MOBS, 3, true);
		    			 }
		    			 else if (enchantment == 4) 
		    			 {
		    				 testEnchantMeta.addEnchant(Enchantment.DURABILITY, 3, true);
		    				 // The meta is written here because the break skips the setItemMeta
		    				 // after the chain. Rolling 4 on the sword gives Unbreaking and ends
		    				 // its rolls early.
		    				 testEnchant.setItemMeta(testEnchantMeta);
		    				 break;
		    			 }
		    			 // Writing the meta after each roll keeps the item up to date with every
		    			 // enchantment added so far.
		    			 testEnchant.setItemMeta(testEnchantMeta);
	    			}
	    			// addItem puts the item into free space in the player's inventory; what it hands back
	    			// did not fit and is dropped where the player stands.
	    			dropLeftovers(player, inventory.addItem(testEnchant));
	    	 }
	    	 if (gift == 1)
	    	 {
	      			ItemStack testEnchant = new ItemStack(Material.BOW, 1);
	      			ItemMeta testEnchantMeta = testEnchant.getItemMeta();
	      			for (int x = 0; x < 2; x++)
	      			{
		  				 // The two rolls work the same way as for the sword: values 0 to 4, and
		  				 // repeats are possible.
		  				 enchantment = ench.nextInt(5);
		  				 if (enchantment == 0) 
		  				 {
		  					 testEnchantMeta.addEnchant(Enchantment.ARROW_DAMAGE, 5, true);
		  				 }
		  				 else if (enchantment == 1) 
		  				{
		  					 testEnchantMeta.addEnchant(Enchantment.ARROW_FIRE, 2, true);
		  				}
		  				 else if (enchantment == 2) 
		  				 {
		  					 testEnchantMeta.addEnchant(Enchantment.ARROW_KNOCKBACK, 2, true);
		  				 }
		  				 else if (enchantment == 3) 
		  				 {
		  					 testEnchantMeta.addEnchant(Enchantment.ARROW_INFINITE, 1, true);
		  				 }
		  				 else if (enchantment == 4) 
		  				 {
		  					 testEnchantMeta.addEnchant(Enchantment.DURABILITY, 3, true);
		  				 }
		  				 testEnchant.setItemMeta(testEnchantMeta);
	      			}
	      			dropLeftovers(player, inventory.addItem(testEnchant));
	    		
	    	 }
	    	 if (gift == 2)
	    	 {
	    		 ItemStack testEnchant = new ItemStack(Material.DIAMOND_CHESTPLATE, 1);
		  		
		  			ItemMeta testEnchantMeta = testEnchant.getItemMeta();
		  			for (int x = 0; x < 2; x++)
		  			{
	  				 	// The two rolls work the same way as for the sword: values 0 to 4, and
	  				 	// repeats are possible.
	  				 	enchantment = ench.nextInt(5);
		  				 if (enchantment == 0) 
		  				 {
		  					 testEnchantMeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 4, true);
		  				 }
		  				 else if (enchantment == 1) 
		  				{
		  					 testEnchantMeta.addEnchant(Enchantment.THORNS, 3, true);
		  				}
		  				 else if (enchantment == 2) 
		  				 {
		  					 testEnchantMeta.addEnchant(Enchantment.DURABILITY, 3, true);
		  				 }
		  				 else if (enchantment == 3) 
		  				 {
		  					 testEnchantMeta.addEnchant(Enchantment.PROTECTION_FIRE, 4, true);
		  				 }
		  				 
		  				 else if (enchantment == 4) 
		  				 {
		  					 testEnchantMeta.addEnchant(Enchantment.PROTECTION_PROJECTILE, 4, true);
		  				 }
		  				 testEnchant.setItemMeta(testEnchantMeta);
		  			}
		  		
		  		
		  			dropLeftovers(player, inventory.addItem(testEnchant));
	    	 }
	    	 if (gift == 3) 
	    	 {
	    			Random n = new Random();
	    			// nextInt(5) gives 0 to 4 and 0 is raised to 1, so the count runs from 1 to 4,
	    			// with 1 coming from two of the five outcomes.
	    			int numberOf = n.nextInt(5);
	    			if (numberOf == 0)
	    			{
	    				numberOf = 1;
	    			}
	    			dropLeftovers(player, inventory.addItem(new ItemStack(Material.GOLDEN_APPLE, numberOf)));
	    	 }
	    	 if (gift == 4) 
	    	 {
	    			Random n = new Random();
	    			// Same count rule as the golden apples: 1 to 4 blocks, and 1 comes up twice as
	    			// often.
	    			int numberOf = n.nextInt(5);
	    			if (numberOf == 0)
	    			{
	    				numberOf = 1;
	    			}
	    			dropLeftovers(player, inventory.addItem(new ItemStack(Material.DIAMOND_BLOCK, numberOf)));
	    	 }
	    }

		
    	
    }
    
    /**
     * Drops what addItem handed back, the items that did not fit, where the player stands.
     */
    void dropLeftovers(Player player, HashMap<Integer, ItemStack> leftovers)
    {
    	// An empty map, meaning everything fit, drops nothing.
    	for (ItemStack left : leftovers.values())
    	{
    		player.getWorld().dropItem(player.getLocation(), left);
    	}
    }
    
    public void toggleOff(Player player)
    {
    	player.sendMessage("Turning the donation progress bar off. Toggle with /progress bar");
    	// Only this player is taken off the bar; other viewers keep seeing it.
    	bossBar.removePlayer(player);
    }
    public void toggleOn(Player player)
    {
    	player.sendMessage("Turning the donation progress bar on. Toggle with /progress bar");
    	goal = this.getConfig().getInt("DONATION GOAL");
        progress = this.getConfig().getInt("DONATION PROGRESS");
        // When both values are 0, every online player is put on the bar at 0, not only the caller,
        // and the title is left as it is.
        if (goal == 0 && progress == 0)
        {
        	for (Player online : Bukkit.getOnlinePlayers()) 
        	{
        		bossBar.removePlayer(online);
        		bossBar.addPlayer(online);
        		bossBar.setProgress(0);
        	}
        	return;
        }
        else
        {
        	// Example: goal 200 and progress 50 give (100 / 200) * 50 = 25, then / 100 = 0.25 of
        	// the bar.
        	float percentage = ((100.0F/goal) * progress)/100.0F;
     	   // setProgress takes values from 0 to 1, so a total past the goal is capped at a full
     	   // bar.
     	   if (percentage > 1)
     	   {
     		   percentage = 1; 
     	   }
         	bossBar.addPlayer(player);
     	   // The lower bound keeps the value at 0 when progress is negative, as after a negative
     	   // increment.
     	   bossBar.setProgress(Math.max(0F, percentage));
     	  // The title goes on the shared bar, so it changes for every viewer, not just this
     	  // player.
     	  if (goalReached == true)
          	{
              	bossBar.setTitle("Goal Complete!");
              	if (!claimedReward.containsKey(player.getName()))
              	{
              		bossBar.setTitle("Goal Complete! Use /progress claim!");	
              	}
          	}
          	else
          	{
          		bossBar.setTitle(msg);
          	}
         	getLogger().info("Enabled the progress bar for " + player);
        }
    	
    	
    }
    
    public void Update()
    {
    	goal = this.getConfig().getInt("DONATION GOAL");
        progress = this.getConfig().getInt("DONATION PROGRESS");
        // In the zero case, every online player is put on an empty bar with the default title and
        // marked as on.
        if (goal == 0 && progress == 0)
        {
        	for (Player online : Bukkit.getOnlinePlayers()) 
        	{
        		bossBar.removePlayer(online);
        		bossBar.addPlayer(online);
        		bossBar.setProgress(0);
        		bossBar.setTitle(msg);
        		toggleBar.put(online.getName(), true);
        	}
        	return;
        }
        else
        {
        	float percentage = ((100.0F/goal) * progress)/100.0F;
     	   if (percentage > 1)
     	   {
     		   percentage = 1; 
     	   } 
    		// Every online player gets the bar and is marked as on, even one who had turned it
    		// off.
    		for (Player online : Bukkit.getOnlinePlayers()) 
    		{
    				online.sendMessage("Turning the donation progress bar on due to an update. Toggle with /progress bar");
    	     		bossBar.removePlayer(online);
    	     		bossBar.addPlayer(online);
    	     		bossBar.setProgress(Math.max(0F, percentage));
    	    	  	// The bar's title is set once for each player in turn, so the title left on
    	    	  	// the bar is the one chosen for the last player the loop visits.
    	    	  	if (goalReached == true)
    	          	{
    	              	bossBar.setTitle("Goal Complete!");
    	              	if (!claimedReward.containsKey(online.getName()))
    	              	{
    	              		bossBar.setTitle("Goal Complete! Use /progress claim!");	
    	              	}
    	          	}
    	          	else
    	          	{
    	          		bossBar.setTitle(msg);
    	          	}
    	    		toggleBar.put(online.getName(), true);
    			}
    		
    	}
    	
    	
    }

 
}
