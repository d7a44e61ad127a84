package com.JalviNo.killcam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.PluginTest;

/** killcam 1.5; listeners.java is tested with 001. */
class KillcamTest extends PluginTest {
	private List<PotionEffectType> bobsEffects() {
		return player("bob").getActivePotionEffects().stream().map(PotionEffect::getType).toList();
	}

	@Test
	void loadsEnablesAndWritesTheDefaultConfig() {
		String log = run();
		assertTrue(log.contains("[killcam] Loaded.") && log.contains("[killcam] Starting up.")
				&& log.contains("[console] §6§l============ §c§lKILLCAM LICENCE AND AGREEMENT §6§l============"), log);
		assertTrue(new File(folder, "plugins/killcam/config.yml").exists());
	}

	@Test
	void bareCommandNamesTheAuthorToPlayersOnly() {
		String said = run("join bob", "bob /killcam");
		assertTrue(said.contains("Plugin created by ExampleDev") && said.contains("/killcam help "), said);
		server.dispatchCommand(server.getConsoleSender(), "killcam");
		assertEquals("", run());
	}

	@Test
	void helpPage() {
		run("join bob");
		assertTrue(run("bob /kcam help").contains(" KILLCAM HELP "));
	}

	@Test
	void info() {
		run("join bob");
		assertTrue(run("bob /killcam information").contains("Plugin version: §e1.5"));
	}

	@Test
	void reloadNeedsThePermissionAndNoOneInKillcamThenReadsTheConfigAgain() throws Exception {
		assertReloadRefusedThenReadsTheConfigAgain();
	}

	@Test
	void deathMessagesGoToVictimAndKiller() {
		String said = run("join alice", "join bob", "kill bob alice");
		assertTrue(said.contains("[bob] §7[§3KILLCAM§7] §4YOU WERE KILLED BY: §calice") && said.contains("[alice] §7[§3KILLCAM§7] §3YOU KILLED: §bbob"), said);
	}

	@Test
	void respawnedVictimFollowsItsKillerUnseenWithTheNamedTool() throws Exception {
		// The config's &a becomes §a, and %victim% and %killer% are filled in, so when alice kills
		// bob his item is named "§abob watches alice".
		reloadWith("toolMessage: '&a%victim% watches %killer%'\n");
		assertTrue(bobKilledByAlice().contains("YOU HAVE ENTERED KILLCAM MODE"));
		Player bob = player("bob"), alice = player("alice");
		assertEquals("§abob watches alice", bob.getItemInHand().getItemMeta().getDisplayName());
		assertEquals(Material.EYE_OF_ENDER, bob.getItemInHand().getType());
		assertFalse(alice.canSee(bob) || bob.canSee(alice) || bob.getCanPickupItems() || player("admin").canSee(bob));
		assertEquals("world 10.0 70.0 10.0", bob.getLocation().toString());
		run("fly alice on", "tick");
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
		// Bob holds slot 4 before dying and slot 0 during the session. With the 3 ticks here, 196
		// more make 199 ticks and no end. The next tick, the 200th, restores him and slot 4.
		run("join alice", "join bob", "give bob DIAMOND_SWORD", "fly bob on", "hold bob 4", "kill bob alice", "respawn bob", "move alice 10 70 10", "tick 3");
		assertEquals(0, player("bob").getInventory().getHeldItemSlot());
		run("tick 196");
		assertFalse(bobRestored());
		String said = run("tick");
		assertTrue(said.contains("[bob hears LEVEL_UP]") && said.contains("KILLCAM MODE HAS ENDED!") && said.contains("YOU ARE NOW VISIBLE!"), said);
		assertTrue(bobRestored());
		assertEquals(4, player("bob").getInventory().getHeldItemSlot());
		// Blindness alone is left, because the SLOW and JUMP added for the zoom are gone.
		assertEquals(List.of(PotionEffectType.BLINDNESS), bobsEffects());
	}

	@Test
	void endToolEndsKillcamAtTheNextTick() {
		assertEndToolEndsKillcamAtTheNextTick();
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
	void deathLocatorCompassPointsAtTheDeathPointUntilTheEnd() {
		run("join alice", "join bob", "move bob 30 64 -20");
		// The compass target is set to 5 64 5 before the death at 30 64 -20. During the session
		// the compass points at the death place. After 3 plus 197 ticks, 200 in all, the old
		// target is back.
		player("bob").setCompassTarget(new Location(server.getWorld("world"), 5, 64, 5));
		assertTrue(run("kill bob alice", "respawn bob", "tick 3").contains("THE COMPASS IS NOW POINTING TO YOUR DEATH POINT"));
		assertEquals("§6§lDEATH LOCATOR", player("bob").getInventory().getItem(8).getItemMeta().getDisplayName());
		assertEquals("world 30.0 64.0 -20.0", player("bob").getCompassTarget().toString());
		run("tick 197");
		assertEquals("world 5.0 64.0 5.0", player("bob").getCompassTarget().toString());
	}

	@Test
	void zoomSlowsTheVictimForTheSession() {
		bobKilledByAlice();
		// SLOW comes before JUMP because the list keeps the order in which the effects were added.
		assertEquals(List.of(PotionEffectType.SLOW, PotionEffectType.JUMP), bobsEffects());
		run("tick 197");
		assertFalse(bobsEffects().contains(PotionEffectType.SLOW) || bobsEffects().contains(PotionEffectType.JUMP));
	}
}
