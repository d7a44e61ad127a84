// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps only a name and lore; Bukkit's ItemMeta is an interface that also holds enchantments and
 * more.
 */
public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.setLore(lore);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ItemMeta o && Objects.equals(displayName, o.displayName) && Objects.equals(lore, o.lore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}
}
