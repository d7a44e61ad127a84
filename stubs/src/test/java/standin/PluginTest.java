package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base of each part's tests: loads the module's own built plug-in (target/classes, plugin.yml
 * included) into a new stand-in server, as the console loads a jar, and acts through console lines.
 */
public abstract class PluginTest {
	@TempDir
	protected File folder;
	protected Server server;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Console console;

	@BeforeEach
	protected void load() throws Exception {
		server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		server.getPluginManager().loadPlugin(new File("target/classes"));
		console = new Console(server);
	}

	/** Runs the lines; answers what was printed since the last call, loading included. */
	protected String run(String... lines) {
		for (String line : lines) {
			console.run(line);
		}
		String printed = output.toString(StandardCharsets.UTF_8);
		output.reset();
		return printed;
	}

	protected Player player(String name) {
		return Bukkit.getServer().getPlayer(name);
	}

	/**
	 * alice kills bob, who flies and holds a sword in slot 0; bob respawns at tick 0, alice moves away, and the server
	 * moves on to tick 3. Answers what was printed.
	 */
	protected String bobKilledByAlice() {
		return run("join alice", "join bob", "give bob DIAMOND_SWORD", "fly bob on", "kill bob alice", "respawn bob", "move alice 10 70 10", "tick 3");
	}

	/** Rewrites the plug-in's config.yml and has an op reload the plug-in. */
	protected String reloadWith(String config) throws Exception {
		Files.writeString(new File(folder, "plugins/killcam/config.yml").toPath(), config);
		return run(player("admin") == null ? "join admin op" : "", "admin /killcam reload");
	}

	/** Whether bob is back at the respawn point with his sword, flight and pickup, seen and seeing. */
	protected boolean bobRestored() {
		Player bob = player("bob"), alice = player("alice");
		return new ItemStack(Material.DIAMOND_SWORD).equals(bob.getInventory().getItem(0)) && bob.isFlying() && bob.getCanPickupItems()
				&& (alice == null || alice.canSee(bob) && bob.canSee(alice)) && bob.getLocation().toString().equals("world 0.0 64.0 0.0");
	}

	/** 001 and 003: reload is refused without killcam.reload and while bob spectates, then reads the config again; a stop gives a spectator all back. */
	protected void assertReloadRefusedThenReadsTheConfigAgain() throws Exception {
		bobKilledByAlice();
		assertTrue(run("bob /killcam reload").contains("You do not have the necessary permissions"));
		assertTrue(run("join admin op", "admin /killcam reload").contains("SOMEONE IS IN KILLCAM MODE"));
		run("tick 200");
		String said = reloadWith("deathMessagesEnabled: false\n");
		assertTrue(said.contains("[killcam] Stopping.") && said.contains("[admin] §7[§3KILLCAM§7] §6§lKILLCAM RELOADED"), said);
		assertFalse(run("kill bob alice").contains("KILLED"));
		run("respawn bob", "tick 3", "stop");
		assertTrue(bobRestored());
	}

	/** 001 and 003: no killcam after a death in a DisabledWorlds world, a suicide, another's respawn, or without killcam.allow. */
	protected void assertNoKillcamInADisabledWorldAfterASuicideOrAnotherRespawnOrWithoutKillcamAllow() throws Exception {
		reloadWith("DisabledWorlds: [nether]\n");
		run("join alice", "join bob", "join carol", "move bob 0 0 0 nether", "kill bob alice", "respawn bob", "tick 3");
		assertTrue(player("alice").canSee(player("bob")));
		assertFalse(run("kill bob bob", "respawn bob", "tick 3").contains("KILLCAM MODE"));
		assertFalse(run("kill bob alice", "kill carol", "respawn carol", "respawn bob", "tick 3").contains("KILLCAM MODE"));
		run("perm bob killcam.allow false", "kill bob alice", "respawn bob", "tick 3");
		assertTrue(player("alice").canSee(player("bob")) && player("carol").canSee(player("bob")));
	}

	/** 001 and 003: after endToolTime bob holds the nether star; clicking it ends killcam at the next tick. */
	protected void assertEndToolEndsKillcamAtTheNextTick() {
		bobKilledByAlice();
		assertTrue(run("tick 97").contains("YOU MAY NOW END KILLCAM!"));
		assertEquals("§e§l»»» §6§lCLICK TO END KILLCAM§e§l «««", player("bob").getItemInHand().getItemMeta().getDisplayName());
		assertEquals("", run("click bob RIGHT_CLICK_AIR"));
		assertFalse(bobRestored());
		run("tick");
		assertTrue(bobRestored());
	}

	/**
	 * After bobKilledByAlice, the lines make alice leave and bob's follow task run: killcam ends, told why, and its
	 * pending tasks neither fail nor cut short the next killcam.
	 */
	protected void assertKillerLeavingWhileSpectatingEndsKillcam(String... lines) {
		bobKilledByAlice();
		String said = run(lines);
		assertTrue(said.contains("alice§4§l LEFT THE GAME WHILE YOU WERE SPECTATING THEM") && said.contains("KILLCAM MODE HAS ENDED!"), said);
		assertTrue(bobRestored());
		assertFalse(run("tick 100").contains("Exception"));
		run("join alice", "kill bob alice", "respawn bob", "tick 120");
		assertFalse(player("alice").canSee(player("bob")));
	}

	/** After bobKilledByAlice, the lines make alice die and bob's follow task run: killcam ends, told why. */
	protected void assertKillerDyingWhileSpectatingEndsKillcam(String... lines) {
		bobKilledByAlice();
		assertTrue(run(lines).contains("alice§4§l DIED WHILE YOU WERE SPECTATING THEM"));
		assertTrue(bobRestored());
	}

	/** carol kills dave and dies, and both respawn, while bob spectates: bob's killcam runs on and ends as his own. */
	protected void assertOtherDeathsLeaveKillcamRunning() {
		bobKilledByAlice();
		assertFalse(run("join carol", "join dave", "kill dave carol", "kill carol", "respawn dave", "respawn carol", "tick 190").contains("HAS ENDED"));
		run("tick 10");
		assertTrue(bobRestored() && player("alice").canSee(player("dave")));
	}
}
