// Stand-in for the Minecraft server's Bukkit API: a player's inventory; slot 0 is the held one.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] slots = new ItemStack[36];

	public String getName() {
		return "container.inventory";
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	/** Each stack goes into the first empty slot. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					slots[i] = new ItemStack(item.getType(), item.getAmount());
					slots[i].setItemMeta(item.getItemMeta());
					break;
				}
			}
		}
	}

	/** Takes each stack's amount from the stacks of the same material and meta. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (item.isSimilar(slots[i])) {
					int taken = Math.min(left, slots[i].getAmount());
					left -= taken;
					slots[i].setAmount(slots[i].getAmount() - taken);
					if (slots[i].getAmount() == 0) {
						slots[i] = null;
					}
				}
			}
		}
	}

	public boolean contains(ItemStack item) {
		for (ItemStack slot : slots) {
			if (item.equals(slot)) {
				return true;
			}
		}
		return false;
	}
}
