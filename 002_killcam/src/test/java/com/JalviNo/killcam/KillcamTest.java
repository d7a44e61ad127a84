package com.JalviNo.killcam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.PluginTest;

/** killcam 0.1; listeners.java is tested with 001. */
class KillcamTest extends PluginTest {
	@Test
	void loadsEnablesAndWritesTheConfig() throws Exception {
		String log = run();
		assertTrue(log.contains("[killcam] Loaded.") && log.contains("[killcam] Starting up.") && log.contains("2. Do not redistribute"), log);
		assertEquals("TimeInTicks: 200", Files.readString(new File(folder, "plugins/killcam/config.yml").toPath()).trim());
	}

	@Test
	void bareCommandNamesTheAuthorToPlayersOnly() {
		String said = run("join bob", "bob /kcam");
		assertTrue(said.contains("Plugin created by BlockSmith42") && said.contains("/killcam help "), said);
		server.dispatchCommand(server.getConsoleSender(), "kc");
		assertEquals("", run());
	}

	@Test
	void helpPage() {
		run("join bob");
		assertTrue(run("bob /killcam ?").contains(" KILLCAM HELP "));
	}

	@Test
	void info() {
		run("join bob");
		assertTrue(run("bob /kc info").contains("Plugin version: §e0.1"));
	}

	@Test
	void reloadNeedsThePermissionAndGivesASpectatorAllBack() {
		bobKilledByAlice();
		assertTrue(run("bob /killcam reload").contains("You do not have the necessary permissions"));
		// Once killcam.reload is granted, the plug-in logs Stopping. and tells bob KILLCAM
		// RELOADED. Bob must then be restored at once, without waiting for a tick.
		String said = run("perm bob killcam.reload true", "bob /killcam reload");
		assertTrue(said.contains("[killcam] Stopping.") && said.contains("[bob] §7[§3KILLCAM§7] §6§lKILLCAM RELOADED"), said);
		assertTrue(bobRestored());
	}

	@Test
	void deathMessagesGoToVictimAndKiller() {
		String said = run("join alice", "join bob", "kill bob alice");
		assertTrue(said.contains("[bob] §7[§3KILLCAM§7] §4YOU WERE KILLED BY: §calice") && said.contains("[alice] §7[§3KILLCAM§7] §3YOU KILLED: §bbob"), said);
	}

	@Test
	void respawnedVictimFollowsItsKillerUnseen() {
		assertTrue(bobKilledByAlice().contains("YOU HAVE ENTERED KILLCAM MODE"));
		Player bob = player("bob"), alice = player("alice");
		assertEquals(Material.EYE_OF_ENDER, bob.getItemInHand().getType());
		assertFalse(alice.canSee(bob) || bob.canSee(alice) || bob.getCanPickupItems());
		// Place and flight are read only after two ticks, by which time alice already flies.
		run("fly alice on", "tick 2");
		assertEquals("world 10.0 70.0 10.0", bob.getLocation().toString());
		assertTrue(bob.isFlying());
	}

	@Test
	void noKillcamAfterASuicideOrAnotherRespawnOrWithoutKillcamAllow() {
		run("join alice", "join bob", "join carol");
		// There are three cases. In the first, bob kills himself. In the second, carol dies with
		// no named killer and respawns between bob's death and bob's respawn. In the third, bob
		// lacks killcam.allow, which is checked through alice still seeing him.
		assertFalse(run("kill bob bob", "respawn bob", "tick 5").contains("KILLCAM MODE"));
		assertFalse(run("kill bob alice", "kill carol", "respawn carol", "respawn bob", "tick 5").contains("KILLCAM MODE"));
		run("perm bob killcam.allow false", "kill bob alice", "respawn bob", "tick 5");
		assertTrue(player("alice").canSee(player("bob")));
	}

	@Test
	void otherDeathsWhileSpectatingLeaveKillcamRunning() {
		assertOtherDeathsLeaveKillcamRunning();
	}

	@Test
	void killcamEndsAfterTimeInTicksAndGivesAllBack() {
		bobKilledByAlice();
		run("tick 196");
		assertFalse(bobRestored());
		String said = run("tick");
		assertTrue(said.contains("KILLCAM MODE HAS ENDED!") && said.contains("YOU ARE NOW VISIBLE!"), said);
		assertTrue(bobRestored());
		assertEquals(PotionEffectType.BLINDNESS, player("bob").getActivePotionEffects().iterator().next().getType());
	}

	@Test
	void killerKickedWhileSpectatingEndsKillcam() {
		assertKillerLeavingWhileSpectatingEndsKillcam("tick 2", "kick alice", "tick");
	}

	@Test
	void killerDyingWhileSpectatingEndsKillcam() {
		assertKillerDyingWhileSpectatingEndsKillcam("tick 2", "kill alice", "tick");
	}
}
