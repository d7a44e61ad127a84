package com.JalviNo.killcam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.PluginTest;

/** killcam 1.2, and listeners.java, which all three parts share. */
class KillcamTest extends PluginTest {
	@Test
	void loadsEnablesAndWritesTheDefaultConfig() {
		String log = run();
		assertTrue(log.contains("[killcam] Loaded.") && log.contains("[killcam] Starting up.") && log.contains("2. Do not redistribute"), log);
		assertTrue(new File(folder, "plugins/killcam/config.yml").exists());
	}

	@Test
	void bareCommandNamesTheAuthorToPlayersOnly() {
		run("join bob");
		for (String label : List.of("killcam", "kc", "kcam")) {
			String said = run("bob /" + label);
			assertTrue(said.contains("Plugin created by ExampleAuthor") && said.contains("/killcam help "), said);
		}
		server.dispatchCommand(server.getConsoleSender(), "killcam");
		assertEquals("", run());
	}

	@Test
	void helpPage() {
		run("join bob");
		assertTrue(run("bob /killcam help").contains(" KILLCAM HELP "));
		assertTrue(run("bob /kc ?").contains("/killcam reload"));
	}

	@Test
	void info() {
		run("join bob");
		assertTrue(run("bob /killcam info").contains("Plugin version: §e1.2"));
		assertTrue(run("bob /killcam information").contains("Plugin created by ExampleAuthor"));
	}

	@Test
	void reloadNeedsThePermissionAndNoOneInKillcamThenReadsTheConfigAgain() throws Exception {
		assertReloadRefusedThenReadsTheConfigAgain();
	}

	@Test
	void deathMessagesGoToVictimAndKiller() {
		String said = run("join alice", "join bob", "kill bob alice");
		assertTrue(said.contains("[bob] §7[§3KILLCAM§7] §4YOU WERE KILLED BY: §calice"), said);
		assertTrue(said.contains("[alice] §7[§3KILLCAM§7] §3YOU KILLED: §bbob"), said);
	}

	@Test
	void respawnedVictimFollowsItsKillerUnseen() {
		assertTrue(bobKilledByAlice().contains("YOU HAVE ENTERED KILLCAM MODE"));
		Player bob = player("bob"), alice = player("alice");
		// Null slots are filtered out, so the list holds one entry per filled slot. Exactly one
		// eye of ender means the rest of bob's inventory was emptied.
		assertEquals(List.of(Material.EYE_OF_ENDER), Arrays.stream(bob.getInventory().getContents()).filter(item -> item != null).map(item -> item.getType()).toList());
		assertFalse(alice.canSee(bob) || bob.canSee(alice) || bob.getCanPickupItems());
		assertEquals("world 10.0 70.0 10.0", bob.getLocation().toString());
		assertFalse(bob.isFlying());
		// Flight is copied from alice only on a tick, so bob stays grounded until tick runs.
		// Carol, who joins after the session began, must not see bob either.
		run("fly alice on", "join carol");
		assertFalse(player("carol").canSee(bob));
		run("tick");
		assertTrue(bob.isFlying());
	}

	@Test
	void noKillcamInADisabledWorldAfterASuicideOrAnotherRespawnOrWithoutKillcamAllow() throws Exception {
		assertNoKillcamInADisabledWorldAfterASuicideOrAnotherRespawnOrWithoutKillcamAllow();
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
		assertTrue(said.contains("[bob hears LEVEL_UP]") && said.contains("KILLCAM MODE HAS ENDED!") && said.contains("YOU ARE NOW VISIBLE!"), said);
		assertTrue(bobRestored());
		assertEquals(PotionEffectType.BLINDNESS, player("bob").getActivePotionEffects().iterator().next().getType());
	}

	@Test
	void endToolEndsKillcamAtTheNextTick() {
		assertEndToolEndsKillcamAtTheNextTick();
	}

	@Test
	void killerLeavingOrDyingBeforeTheRespawnIsToldAndStartsNothing() {
		run("join alice", "join bob", "join carol");
		for (String leaves : List.of("quit alice", "kick carol", "kill alice")) {
			String killer = leaves.substring(leaves.indexOf(' ') + 1);
			// For "kick carol" the script is kill bob carol, kick carol, respawn bob, join carol,
			// tick 3, and LEFT THE GAME is expected. For "kill alice" the killer respawns instead
			// and DIED is expected. In both cases the killer's return must not start a session.
			String said = run("kill bob " + killer, leaves, "respawn bob", (leaves.startsWith("kill") ? "respawn " : "join ") + killer, "tick 3");
			assertTrue(said.contains("[bob] §7[§3KILLCAM§7] §6§l" + killer + "§4§l " + (leaves.startsWith("kill") ? "DIED" : "LEFT THE GAME")
					+ " WHILE YOU WERE SPECTATING THEM"), said);
			assertFalse(said.contains("KILLCAM MODE") || said.contains("Exception"), said);
		}
	}

	@Test
	void killerQuittingWhileSpectatingEndsKillcam() {
		assertKillerLeavingWhileSpectatingEndsKillcam("quit alice", "tick");
	}

	@Test
	void killerDyingWhileSpectatingEndsKillcam() {
		assertKillerDyingWhileSpectatingEndsKillcam("kill alice", "tick");
	}

	@Test
	void spectatingVictimMayNotActAndItsKillerMayNotHit() throws Exception {
		bobKilledByAlice();
		run("join carol");
		for (String line : List.of("drop bob", "break bob", "place bob", "open bob", "sneak bob", "click bob PHYSICAL", "hit alice carol")) {
			assertEquals("cancelled", run(line).trim(), line);
		}
		assertTrue(run("chat bob hi").contains("[bob] §7[§3KILLCAM§7] §4YOU MAY NOT CHAT WHILE IN KILLCAM MODE!\ncancelled"));
		assertTrue(run("click bob LEFT_CLICK_BLOCK").contains("[bob] §7[§3KILLCAM§7] §3YOU ARE SPECTATING: §6alice"));
		run("give bob COMPASS");
		player("bob").getInventory().setHeldItemSlot(1);
		assertEquals("cancelled", run("click bob RIGHT_CLICK_BLOCK").trim());
		assertEquals("", run("hurt bob", "hit carol alice"));
		// The first plug-in's public static killcamState is set by reflection. With it at
		// "ending", damage to bob that went through just before is now cancelled.
		server.getPluginManager().getPlugins().get(0).getClass().getField("killcamState").set(null, "ending");
		assertEquals("cancelled", run("hurt bob").trim());
	}
}
