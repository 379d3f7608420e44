/*
 * Loads the DonationGoalRewards plugin into a new server and temporary plugins folder before each
 * test, types console and player lines through Server.run, and checks the printed text, the saved
 * config.yml and the boss bar. Server.run returns just the output of its own lines. Goal,
 * progress, claims and bar viewers carry from one run call to the next within a test, so call
 * order matters.
 */
package tta.bukkit.donationgoalrewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts part 001 through the stand-in server and types its console lines. toggleBar is static: each test has its own names. */
class DonationGoalTest {
	static final String REACHED = "The server has reached its donation goal! Claim your prize by using /progress claim";

	/**
	 * A new empty folder for each test, so no config.yml exists until the plugin enables.
	 */
	@TempDir
	File plugins;
	final Server server = new Server();

	@BeforeEach
	void start() throws Exception {
		// Plugin classes and plugin.yml come from the test class path; load also runs onEnable,
		// which writes the config.yml checked below.
		server.load(getClass().getClassLoader(), plugins);
	}

	String config() throws IOException {
		return Files.readString(plugins.toPath().resolve("DonationGoalRewards/config.yml"));
	}

	@Test
	void enableWritesTheDefaultConfig() throws IOException {
		assertEquals("DONATION GOAL: 0\nDONATION PROGRESS: 0\nSERVER NAME: The server\n", config());
	}

	@Test
	void joinTellsGoalProgressAndPercentage() {
		// Goal 200 and progress 50 give 50 / 200 × 100 = 25.0 in the join greeting.
		server.run("/goal set 200", "/progress_increment_by 50");
		assertEquals("[joiner] Donation goal: 200 Donation Progress: 50 Percentage: 25.0\n"
				+ "[joiner] Toggle the donation progress bar with /progress bar\n", server.run("join joiner"));
	}

	@Test
	void incrementAddsDecimalsAndPutsEveryoneOnTheBar() throws IOException {
		server.run("/goal set 200", "join adder");
		// adder is already online, so the increment puts them on the bar and tells them why.
		assertEquals("[adder] Turning the donation progress bar on due to an update. Toggle with /progress bar\n",
				server.run("/progress_increment_by 12.5"));
		assertTrue(config().contains("DONATION PROGRESS: 12.5\n"));
		// 12.5 + 37.5 is saved as 50.0, and 50.0 / 200 = 0.25 of the bar.
		server.run("/progress_increment_by 37.5");
		assertTrue(config().contains("DONATION PROGRESS: 50.0\n"));
		assertEquals("bar: Donation Progress 0.25 [Player{name=adder}]\n", server.run("bar"));
	}

	@Test
	void goalBroadcastFiresOnceAndResetRearmsIt() throws IOException {
		server.run("/goal set 100", "join caster");
		String reached = server.run("/progress_increment_by 150");
		assertTrue(reached.contains("[caster] " + REACHED) && reached.contains("[console] " + REACHED), reached);
		// 150 / 100 would be 1.5; the bar is held at full, 1.0.
		assertEquals("bar: Goal Complete! Use /progress claim! 1.0 [Player{name=caster}]\n", server.run("bar"));
		assertFalse(server.run("/progress_increment_by 1").contains(REACHED));

		// Reset clears progress but keeps the goal of 100, which the increment of 100 below
		// reaches again.
		assertTrue(server.run("/goal reset").startsWith("[console] You have reset the donation progress!\n"));
		assertTrue(config().contains("DONATION PROGRESS: 0\n"));
		assertEquals("bar: Donation Progress 0.0 [Player{name=caster}]\n", server.run("bar"));
		assertTrue(server.run("/progress_increment_by 100").contains(REACHED));
	}

	@Test
	void claimIsRefusedBeforeTheGoalGivenOnceAndAgainAfterAReset() {
		server.run("/goal set 10", "join claimer");
		String refused = "[claimer] The goal has not been reached!\n";
		String given = "[claimer] Here is your reward!\n";
		assertEquals(refused, server.run("claimer /progress claim"));
		server.run("/progress_increment_by 10");
		// Progress equal to the goal counts as reached.
		assertEquals(given, server.run("claimer /progress claim"));
		assertEquals("[claimer] You have already claimed your reward!\n", server.run("claimer /progress claim"));
		// Reset also clears who has claimed, so claimer can claim once more after the goal is
		// reached again.
		server.run("/goal reset");
		assertEquals(refused, server.run("claimer /progress claim"));
		server.run("/progress_increment_by 10");
		assertEquals(given, server.run("claimer /progress claim"));
		// Two claims of five items each, one slot per stack.
		assertEquals(10, server.run("inv claimer").lines().count());
	}

	@Test
	void claimWithAFullInventoryDropsWhatDoesNotFit() {
		server.run("join packer");
		String claims = "";
		// No goal is set, so it stays 0 and progress 1 reaches it; each reset allows another
		// claim, 8 × 5 = 40 items in all.
		for (int i = 0; i < 8; i++) {
			claims += server.run("/goal reset", "/progress_increment_by 1", "packer /progress claim");
		}
		// Only 36 fit; the other 4 are dropped at the player.
		assertEquals(36, server.run("inv packer").lines().count());
		assertEquals(4, claims.lines().filter(line -> line.startsWith("dropped at packer: ")).count(), claims);
	}

	@Test
	void rewardIsFiveItemsAndEnchantedOnesCarryTheirEnchantments() {
		server.run("/progress_increment_by 1");
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Removing the player's own chat lines leaves one line per slot, which must be the
			// five rewards.
			String inventory = server.run("join rewarded" + i, "rewarded" + i + " /progress claim", "inv rewarded" + i)
					.replaceAll("\\[rewarded.*\n", "");
			assertEquals(5, inventory.lines().count(), inventory);
			items.append(inventory);
		}
		// Swords, bows and chestplates come singly with one or two single-digit enchantments;
		// golden apples and diamond blocks come 1 to 4 per stack, unenchanted.
		assertTrue(items.toString().lines().allMatch(item -> item.matches(
				"(DIAMOND_SWORD|BOW|DIAMOND_CHESTPLATE) x1 \\{\\w+=\\d(, \\w+=\\d)?\\}|(GOLDEN_APPLE|DIAMOND_BLOCK) x[1-4]")), items.toString());
		// Only those three enchanted kinds may show braces, so at least one of them must appear
		// among the 20 items.
		assertTrue(items.toString().contains("{"), items.toString());
	}

	@Test
	void badOrMissingAmountSavesNothing() throws IOException {
		// A non-numeric amount makes the command throw; the server reports it and the saved
		// progress stays 0.
		assertEquals("[console] An internal error occurred while attempting to perform this command\n",
				server.run("/progress_increment_by ten"));
		assertTrue(config().contains("DONATION PROGRESS: 0\n"));
		// With no amount, the plugin.yml usage line is printed with the typed label in place of
		// <command>.
		assertEquals("[console] /progress_increment_by <amount>\n", server.run("/progress_increment_by"));
	}

	@Test
	void barTogglesPerPlayerAndASecondPlayersFirstUseTurnsItOn() {
		// The increment runs before anyone joins, so only the toggles below put players on the
		// bar; 50 / 100 = 0.5.
		server.run("/goal set 100", "/progress_increment_by 50", "join first", "join second");
		assertTrue(server.run("first /progress bar").endsWith("[first] Turning the donation progress bar on. Toggle with /progress bar\n"));
		assertEquals("bar: Donation Progress 0.5 [Player{name=first}]\n", server.run("bar"));
		assertEquals("[first] Turning the donation progress bar off. Toggle with /progress bar\n", server.run("first /progress bar"));
		assertTrue(server.run("second /progress bar").endsWith("[second] Turning the donation progress bar on. Toggle with /progress bar\n"));
		assertEquals("bar: Donation Progress 0.5 [Player{name=second}]\n", server.run("bar"));
	}

	@Test
	void infoSetAndMissingSubcommands() throws IOException {
		assertEquals("[console] You have set the goal to 200\n", server.run("/goal set 200"));
		assertTrue(config().contains("DONATION GOAL: 200\n"));
		server.run("/progress_increment_by 50", "join asker");
		assertEquals("[asker] Donation goal: 200 Donation Progress: 50 Percentage: 25.0\n", server.run("asker /progress info"));
		assertEquals("[console] Donation goal: 200 Donation Progress: 50 Percentage: 25.0\n", server.run("/progress info"));
		// No subcommand and an unknown one each print the list once.
		assertEquals("[console] Please choose a subcommand: bar, claim, info\n".repeat(2), server.run("/progress", "/progress top"));
		assertEquals("[console] Please choose a subcommand: reset, set\n".repeat(2), server.run("/goal", "/goal top"));
	}
}
