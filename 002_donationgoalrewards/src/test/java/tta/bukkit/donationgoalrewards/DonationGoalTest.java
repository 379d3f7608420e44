/*
 * Loads the DonationGoalRewards plugin into a new server and temporary plugins folder before each
 * test, types console and player lines through Server.run, and checks the printed text, the saved
 * config.yml and the boss bar. Commands here are single words such as /goal_set, /progress_set and
 * /claim. State carries from one run call to the next within a test, so call order matters.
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

/** Starts part 002 through the stand-in server and types its console lines. toggleBar is static: each test has its own names. */
class DonationGoalTest {
	static final String REACHED = "The server has reached its donation goal! Claim your prize by using /claim";
	/**
	 * The server's reply when a command throws; the red color code is stripped before printing.
	 */
	static final String ERROR = "[console] An internal error occurred while attempting to perform this command\n";

	@TempDir
	File plugins;
	final Server server = new Server();

	@BeforeEach
	void start() throws Exception {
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
	void incrementAddsAndPutsEveryoneOnTheBar() throws IOException {
		// Both players join before the increments, so both end up on the bar; 20 + 30 = 50 is
		// saved as a whole number and 50 / 200 = 0.25.
		server.run("/goal_set 200", "join adder", "join other", "/progress_increment_by 20", "/progress_increment_by 30");
		assertTrue(config().contains("DONATION PROGRESS: 50\n"));
		assertEquals("bar: Donation Progress 0.25 [Player{name=adder}, Player{name=other}]\n", server.run("bar"));
	}

	@Test
	void goalBroadcastFiresOnceAndResetRearmsItWithAnEmptyBarForEveryone() throws IOException {
		server.run("/goal_set 100", "join caster");
		String reached = server.run("/progress_increment_by 150");
		assertTrue(reached.contains("[caster] " + REACHED) && reached.contains("[console] " + REACHED), reached);
		assertEquals("bar: Goal Complete! Use /claim! 1.0 [Player{name=caster}]\n", server.run("bar"));
		assertFalse(server.run("/progress_increment_by 1").contains(REACHED));

		// latecomer joins after the broadcast, yet reset still puts them on the bar.
		server.run("join latecomer");
		assertEquals("[console] You have reset the goal progess and goal to 0!\n", server.run("/goal_reset"));
		// Reset zeroes the goal as well as the progress.
		assertTrue(config().startsWith("DONATION GOAL: 0\nDONATION PROGRESS: 0\n"));
		assertEquals("bar: Donation Progress 0.0 [Player{name=caster}, Player{name=latecomer}]\n", server.run("bar"));
		// With the goal back at 0, it is set to 100 again before the increment of 100 reaches it
		// and broadcasts once more.
		assertTrue(server.run("/goal_set 100", "/progress_increment_by 100").contains(REACHED));
	}

	@Test
	void claimIsRefusedBeforeTheGoalGivenOnceAndAgainAfterAReset() {
		server.run("/goal_set 10", "join claimer");
		String refused = "[claimer] The goal has not been reached!\n";
		String given = "[claimer] Here is your reward!\n";
		assertEquals(refused, server.run("claimer /claim"));
		server.run("/progress_increment_by 10");
		assertEquals(given, server.run("claimer /claim"));
		assertEquals("[claimer] You have already claimed your reward!\n", server.run("claimer /claim"));
		server.run("/goal_reset");
		// Right after the reset, goal and progress are both 0, and the claim is still refused.
		assertEquals(refused, server.run("claimer /claim"));
		// The goal must be set again, since reset zeroed it.
		server.run("/goal_set 10", "/progress_increment_by 10");
		assertEquals(given, server.run("claimer /claim"));
		String items = server.run("inv claimer");
		assertEquals(10, items.lines().count());
		assertTrue(items.lines().allMatch(item -> item.matches(
				"(DIAMOND_SWORD|BOW|DIAMOND_CHESTPLATE) x1 \\{\\w+=\\d(, \\w+=\\d)?\\}|(GOLDEN_APPLE|DIAMOND_BLOCK) x[1-4]")), items);
	}

	@Test
	void claimWithAFullInventoryDropsWhatDoesNotFit() {
		server.run("join packer");
		String claims = "";
		for (int i = 0; i < 8; i++) {
			// Goal is 0 after each reset, so an increment of 1 reaches it: 8 claims × 5 = 40
			// items.
			claims += server.run("/goal_reset", "/progress_increment_by 1", "packer /claim");
		}
		// 36 slots hold 36 of them; the other 4 are dropped at the player.
		assertEquals(36, server.run("inv packer").lines().count());
		assertEquals(4, claims.lines().filter(line -> line.startsWith("dropped at packer: ")).count(), claims);
	}

	@Test
	void setStoresAndInfoReports() throws IOException {
		// Progress can be set before any goal is.
		assertEquals("[console] The progress has been set to 50\n", server.run("/progress_set 50"));
		assertEquals("[console] You have set the goal to 200\n", server.run("/goal_set 200"));
		assertTrue(config().startsWith("DONATION GOAL: 200\nDONATION PROGRESS: 50\n"));
		// 50 / 200 × 100 = 25.0.
		assertEquals("[console] Donation goal: 200 Donation Progress: 50 Percentage: 25.0\n", server.run("/goal_info"));
	}

	@Test
	void missingOrNonNumericValues() throws IOException {
		// A missing value prints a prompt; /progress_set also prints its usage line, /goal_set
		// does not.
		assertEquals("[console] Please enter in a value!\n[console] /progress_set <amount>\n", server.run("/progress_set"));
		assertEquals("[console] Please enter in a value!\n", server.run("/goal_set"));
		// Non-numeric input throws; endsWith leaves room for anything printed before the error.
		assertTrue(server.run("/progress_set ten").endsWith(ERROR));
		assertTrue(server.run("/goal_set ten").endsWith(ERROR));
		// A decimal amount is rejected by this command.
		assertEquals(ERROR, server.run("/progress_increment_by 1.5"));
		// None of the failed commands changed the saved values.
		assertTrue(config().startsWith("DONATION GOAL: 0\nDONATION PROGRESS: 0\n"));
	}

	@Test
	void barTogglesPerPlayerAndASecondPlayersFirstUseTurnsItOn() {
		// Only first toggles before the bar is read, so first is its only viewer; 50 / 100 = 0.5.
		server.run("/goal_set 100", "/progress_set 50", "join first", "join second", "first /progress_bar");
		assertEquals("bar: Donation Progress 0.5 [Player{name=first}]\n", server.run("bar"));
		assertEquals("bar: Donation Progress 0.5 []\n", server.run("first /progress_bar", "bar"));
		assertEquals("bar: Donation Progress 0.5 [Player{name=second}]\n", server.run("second /progress_bar", "bar"));
	}
}
