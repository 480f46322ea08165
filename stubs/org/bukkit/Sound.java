// Stand-in of the Bukkit API: a few sounds.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE, ENTITY_PLAYER_LEVELUP
}
