// Stand-in of the Bukkit API: a few item materials.
package org.bukkit;

public enum Material {
    DIAMOND, GOLD_INGOT, STONE
}
