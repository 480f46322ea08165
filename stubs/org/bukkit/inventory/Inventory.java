// Stand-in of the Bukkit API: an inventory of item slots with a title.
package org.bukkit.inventory;

public class Inventory {

    private final ItemStack[] items;
    private final String title;

    /**
     * No size check here; Bukkit's createInventory rejects a size that is not a multiple of nine.
     */
    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("\"" + title + "\" (" + items.length + " slots):");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                text.append(" ").append(slot).append("=").append(items[slot]);
            }
        }
        return text.toString();
    }
}
