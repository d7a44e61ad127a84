// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/** 36 slots, the hotbar being slots 0 to 8; an empty slot holds null. */
public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];
	private int heldItemSlot;

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		clear();
		System.arraycopy(items, 0, slots, 0, Math.min(items.length, slots.length));
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item == null || item.getType() == Material.AIR ? null : item;
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	/** Empties every slot whose stack equals this one. */
	public void remove(ItemStack item) {
		for (int slot = 0; slot < slots.length; slot++) {
			if (item.equals(slots[slot])) {
				slots[slot] = null;
			}
		}
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldItemSlot = slot;
	}

	/** The held stack, or air when the held slot is empty. */
	public ItemStack getItemInHand() {
		ItemStack item = slots[heldItemSlot];
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInHand(ItemStack item) {
		setItem(heldItemSlot, item);
	}
}
