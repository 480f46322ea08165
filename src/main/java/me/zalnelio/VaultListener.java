package me.zalnelio;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Saves a vault to its file as soon as its owner closes it. Any other inventory is left alone.
 */
public class VaultListener implements Listener {

    private ZalneLio plugin;

    public VaultListener(ZalneLio plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        UUID playerUUID = event.getPlayer().getUniqueId();
        VaultManager vaultManager = plugin.getVaultManager();
        int maxVaults = plugin.getConfig().getInt("max-vaults", 5);
        
        for (int vaultNumber = 1; vaultNumber <= maxVaults; vaultNumber++) {
            if (vaultManager.getVault(playerUUID, vaultNumber) == event.getInventory()) {
                vaultManager.saveVault(playerUUID, vaultNumber);
                return;
            }
        }
    }
}
