/*
 * Enforces a killcam session through static state held in the killcam class: killcamState ("on",
 * "off", "idle" or "ending"), Killer, killcam.v and the KillerOnline and killerAlive flags. While
 * the state is "on", handlers cancel drops, block breaks and placements, most interactions, chat,
 * inventory opening and starting to sneak for the player equal to killcam.v, and cancel any damage
 * dealt by Killer. When Killer quits, is kicked or dies in the "off" state, handlers message
 * killcam.v, reset the state to "idle" and clear Killer and killcam.v. Every handler calls equals
 * on killcamState, so it must never be null.
 */
package com.JalviNo.killcam;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public class listeners implements Listener {
	
	
	/**
	 * Uses default NORMAL priority, unlike most handlers here, so a later-priority handler can
	 * still undo this cancel.
	 */
	@EventHandler 
	public void onPlayerDropItem(PlayerDropItemEvent e) {
		if (killcam.killcamState.equals("on")) {
			if (e.getPlayer().equals(killcam.v)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler 
	public void onKillerQuit(PlayerQuitEvent e) {
		// A quit while killcamState is "on" only sets KillerOnline; the session is torn down only in
		// the "off" state.
		if (e.getPlayer().equals(killcam.Killer)) {
			killcam.KillerOnline = "offline";
			if (killcam.killcamState.equals("off")) {
				Bukkit.getServer().getPlayer(killcam.v.getName()).sendMessage(killcam.kcSignature + ChatColor.GOLD + ChatColor.BOLD + killcam.Killer.getName() + ChatColor.DARK_RED + ChatColor.BOLD + " LEFT THE GAME WHILE YOU WERE SPECTATING THEM");
				// Clearing Killer makes later quit, kick or death events for that player no longer
				// match the checks above.
				killcam.killcamState = "idle";
				killcam.Killer = null;
				killcam.v = null;
				killcam.v = null;
			}
		}
	}
	
	@EventHandler 
	public void onKillerKick(PlayerKickEvent e) {
		if (e.getPlayer().equals(killcam.Killer)) {
			// Handled the same way as a quit.
			killcam.KillerOnline = "offline";
			if (killcam.killcamState.equals("off")) {
				Bukkit.getServer().getPlayer(killcam.v.getName()).sendMessage(killcam.kcSignature + ChatColor.GOLD + ChatColor.BOLD + killcam.Killer.getName() + ChatColor.DARK_RED + ChatColor.BOLD + " LEFT THE GAME WHILE YOU WERE SPECTATING THEM");
				killcam.killcamState = "idle";
				killcam.Killer = null;
				killcam.v = null;
				killcam.v = null;
			}
		}
	}
	
	/**
	 * HIGHEST runs after LOW, NORMAL and HIGH handlers, so this cancel decides the outcome before
	 * MONITOR handlers see the event.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBreakBlock(BlockBreakEvent e) {
		if (killcam.killcamState.equals("on")) {
			if (e.getPlayer().equals(killcam.v)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockPlace(BlockPlaceEvent e) {
		if (killcam.killcamState.equals("on")) {
			if (e.getPlayer().equals(killcam.v)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerHurtPLayer(EntityDamageByEntityEvent e) {
		if (killcam.killcamState.equals("on")) {
			// Only player damagers are compared with Killer.
			if (e.getDamager() instanceof Player) {
				// This cancels every hit the killer deals while killcamState is "on", whatever the
				// target.
				if (e.getDamager().equals(killcam.Killer)){
					e.setCancelled(true);
				}
			}
		}
		
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteract(PlayerInteractEvent e) {
		if (killcam.killcamState.equals("on")) {
			if (e.getPlayer().equals(killcam.v)) {
				// Any other action, for example PHYSICAL from stepping on a pressure plate, goes
				// to the else branch and is cancelled.
				if (e.getAction() == (Action.RIGHT_CLICK_AIR) || e.getAction() == (Action.RIGHT_CLICK_BLOCK) || e.getAction() == (Action.LEFT_CLICK_AIR) || e.getAction() == (Action.LEFT_CLICK_BLOCK)){
					// equals compares the whole held stack with killcam.spectatorstick, so a stack
					// that differs in any compared property falls through to the cancel below.
					if (e.getPlayer().getItemInHand().equals(killcam.spectatorstick)) {
						// Returns before setCancelled, so the click with this item still goes
						// ahead.
						e.getPlayer().sendMessage(killcam.kcSignature + ChatColor.DARK_AQUA + "YOU ARE SPECTATING: " + ChatColor.GOLD + killcam.Killer.getName());
						return;
					}
					// The end tool is not cancelled; it switches killcamState to "idle" and marks
					// endKillcamTool as "notInInventory".
					if (e.getPlayer().getItemInHand().equals(killcam.endTool)) {
						killcam.killcamState = "idle";
						killcam.endKillcamTool = "notInInventory";
						return;
					}
					// any other held item is blocked
					e.setCancelled(true);
				} else {
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChat(PlayerChatEvent e) {
		if (killcam.killcamState.equals("on")) {
			if (e.getPlayer().equals(killcam.v)) {
				e.setCancelled(true);
				// Unlike the other blocked actions, a blocked chat message gets a reply to
				// killcam.v.
				killcam.v.sendMessage(killcam.kcSignature + ChatColor.DARK_RED + "YOU MAY NOT CHAT WHILE IN KILLCAM MODE!");
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onOpenInventory(InventoryOpenEvent e) {
		if (killcam.killcamState.equals("on")) {
			if (e.getPlayer().equals(killcam.v)) {
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * The killer dying while killcamState is "on" only marks killerAlive; while it is "off" it ends
	 * the session at once, messages killcam.v by name and resets to "idle".
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDeath(PlayerDeathEvent e) {
		if (e.getEntity().equals(killcam.Killer)) {
			if (killcam.killcamState.equals("on")) {
				killcam.killerAlive = "dead";
			} else if (killcam.killcamState.equals("off")) {
				killcam.killerAlive = "dead";
				Bukkit.getServer().getPlayer(killcam.v.getName()).sendMessage(killcam.kcSignature + ChatColor.GOLD + ChatColor.BOLD + killcam.Killer.getName() + ChatColor.DARK_RED + ChatColor.BOLD + " DIED WHILE YOU WERE SPECTATING THEM");
				killcam.killcamState = "idle";
				killcam.Killer = null;
				killcam.v = null;
				killcam.v = null;
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerSneak(PlayerToggleSneakEvent e) {
		if (killcam.killcamState.equals("on")) {
			if (e.getPlayer().equals(killcam.v)) {
				// Only the start of sneaking is cancelled, so releasing the key still goes
				// through.
				if (e.isSneaking()) {
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onFallDmage(EntityDamageEvent e) {
		// Applies only in the "ending" state and cancels every damage cause to killcam.v, not just
		// falling.
		if (killcam.killcamState.equals("ending")) {
			if (e.getEntity().equals(killcam.v))
				e.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent e) {
		if (killcam.killcamState.equals("on")) {
			// Only players who join during the session are covered here; hiding killcam.v from
			// players already online is not done in this handler.
			e.getPlayer().hidePlayer(killcam.v);
		}
	}

}
