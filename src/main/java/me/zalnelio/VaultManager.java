/*
 * Keeps each player's numbered vault inventories in memory, keyed first by player UUID and then by
 * vault number, and stores them as one YAML file per player in a vaults folder inside the plugin's
 * data folder. openVault creates an inventory on first use, sizes it from config, fills it from
 * the player's file and then shows it. saveVault writes one held inventory back to disk, and
 * saveAllVaults does this for every inventory held. getVault only returns inventories that
 * openVault has already created, and the startup scan only logs what exists on disk.
 */
package me.zalnelio;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class VaultManager {

    private ZalneLio plugin;
    /**
     * These are the same Inventory objects that are shown to players, so edits made in an open
     * view are exactly what saveVault later writes.
     */
    private Map<UUID, Map<Integer, Inventory>> playerVaults = new HashMap<>();
    private File vaultsDir;

    public VaultManager(ZalneLio plugin) {
        this.plugin = plugin;
        // The directory is set before loadAllVaults runs, because that scan lists this folder.
        this.vaultsDir = new File(plugin.getDataFolder(), "vaults");
        
        // Create vaults directory if it doesn't exist
        if (!vaultsDir.exists()) {
            vaultsDir.mkdirs();
        }
        
        // Load all vault data
        loadAllVaults();
    }

    public void openVault(Player player, int vaultNumber) {
        UUID playerUUID = player.getUniqueId();
        
        // Initialize player's vault map if it doesn't exist
        if (!playerVaults.containsKey(playerUUID)) {
            playerVaults.put(playerUUID, new HashMap<>());
        }
        
        Map<Integer, Inventory> vaults = playerVaults.get(playerUUID);
        
        // If the vault doesn't exist yet, create it
        if (!vaults.containsKey(vaultNumber)) {
            // The per-vault key wins, then default-vault-size, then 27; for vault 3 the lookup is
            // vault-sizes.vault-3.
            int configSize = plugin.getConfig().getInt("vault-sizes.vault-" + vaultNumber, 
                                                      plugin.getConfig().getInt("default-vault-size", 27));
            
            // Ensure vault size is a multiple of 9 (required by Minecraft)
            int size = (configSize / 9) * 9;
            if (size < 9) {
                size = 9; // Minimum inventory size
            }
            if (size > 54) {
                size = 54; // Maximum inventory size
            }
            
            // The placeholders are replaced before the colour codes are translated, so a player
            // name containing & is translated too.
            String title = ChatColor.translateAlternateColorCodes('&', 
                plugin.getConfig().getString("vault-title", "&8Private Vault #%number%")
                .replace("%number%", String.valueOf(vaultNumber))
                .replace("%player%", player.getName()));
            
            Inventory vault = Bukkit.createInventory(null, size, title);
            // The inventory is cached before it is filled, so later opens reuse it and skip the
            // disk read and config sizing.
            vaults.put(vaultNumber, vault);
            
            // Load vault contents if they exist
            loadVault(player.getUniqueId(), vaultNumber, vault);
        }
        
        // Play vault open sound
        if (plugin.getConfig().getBoolean("sounds.vault-open.enabled", true)) {
            try {
                String soundName = plugin.getConfig().getString("sounds.vault-open.sound", "BLOCK_CHEST_OPEN");
                float volume = (float) plugin.getConfig().getDouble("sounds.vault-open.volume", 1.0);
                float pitch = (float) plugin.getConfig().getDouble("sounds.vault-open.pitch", 1.0);
                
                // An unknown name makes valueOf throw; the catch only logs a warning, and the
                // vault still opens.
                Sound sound = Sound.valueOf(soundName);
                player.playSound(player.getLocation(), sound, volume, pitch);
            } catch (Exception e) {
                plugin.getLogger().warning("Invalid sound configuration for vault-open");
            }
        }
        
        player.openInventory(vaults.get(vaultNumber));
        
        String openMessage = ChatColor.translateAlternateColorCodes('&', 
            plugin.getConfig().getString("messages.vault-opened", "&aOpened vault #%number%.")
            .replace("%number%", String.valueOf(vaultNumber)));
        
        player.sendMessage(openMessage);
    }
    
    public void saveVault(UUID playerUUID, int vaultNumber) {
        if (!playerVaults.containsKey(playerUUID) || !playerVaults.get(playerUUID).containsKey(vaultNumber)) {
            return;
        }
        
        Inventory vault = playerVaults.get(playerUUID).get(vaultNumber);
        File playerFile = new File(vaultsDir, playerUUID.toString() + ".yml");
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
        
        // Save vault items
        ConfigurationSection vaultSection = config.createSection("vaults." + vaultNumber);
        
        for (int i = 0; i < vault.getSize(); i++) {
            ItemStack item = vault.getItem(i);
            // Empty slots are not written; loadVault then leaves them empty.
            if (item != null) {
                vaultSection.set("slot-" + i, item);
            }
        }
        
        try {
            config.save(playerFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save vault for player " + playerUUID);
            e.printStackTrace();
        }
    }
    
    /**
     * Reads only the requested vault's section; a missing file or section leaves the new inventory
     * empty.
     */
    private void loadVault(UUID playerUUID, int vaultNumber, Inventory vault) {
        File playerFile = new File(vaultsDir, playerUUID.toString() + ".yml");
        if (!playerFile.exists()) {
            return;
        }
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
        ConfigurationSection vaultSection = config.getConfigurationSection("vaults." + vaultNumber);
        
        if (vaultSection == null) {
            return;
        }
        
        for (String key : vaultSection.getKeys(false)) {
            if (key.startsWith("slot-")) {
                try {
                    // Strips the five-character prefix, so slot-12 gives 12; a key such as slot-x
                    // is logged and skipped.
                    int slot = Integer.parseInt(key.substring(5));
                    ItemStack item = vaultSection.getItemStack(key);
                    
                    // Slots outside the current size are dropped, for example stored items past
                    // slot 26 after a vault shrinks from 54 to 27.
                    if (slot >= 0 && slot < vault.getSize() && item != null) {
                        vault.setItem(slot, item);
                    }
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("Invalid slot number in vault data: " + key);
                }                
            }
        }
    }
    
    /**
     * Only vaults opened this session are written; files for vaults never opened stay untouched.
     */
    public void saveAllVaults() {
        for (UUID playerUUID : playerVaults.keySet()) {
            Map<Integer, Inventory> vaults = playerVaults.get(playerUUID);
            for (int vaultNumber : vaults.keySet()) {
                saveVault(playerUUID, vaultNumber);
            }
        }
    }
    
    private void loadAllVaults() {
        // listFiles returns null when the folder is missing or cannot be read; the scan then just
        // stops.
        File[] playerFiles = vaultsDir.listFiles((dir, name) -> name.endsWith(".yml"));
        if (playerFiles == null) {
            return;
        }
        
        plugin.getLogger().info("Loading vault data files: " + playerFiles.length + " files found.");
        
        for (File file : playerFiles) {
            String fileName = file.getName();
            try {
                // Drops the four characters of .yml to get the UUID text; a malformed name throws
                // IllegalArgumentException, which skips only this file.
                UUID playerUUID = UUID.fromString(fileName.substring(0, fileName.length() - 4));
                YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
                ConfigurationSection vaultsSection = config.getConfigurationSection("vaults");
                
                if (vaultsSection != null) {
                    plugin.getLogger().info("Loading vaults for player: " + playerUUID);
                    
                    for (String key : vaultsSection.getKeys(false)) {
                        try {
                            int vaultNumber = Integer.parseInt(key);
                            plugin.getLogger().info("  - Found vault #" + vaultNumber);
                            
                            // Vault contents are only loaded into memory when a player opens the vault
                        } catch (NumberFormatException e) {
                            plugin.getLogger().warning("Invalid vault number in " + fileName + ": " + key);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid player UUID in filename: " + fileName);
            }
        }
    }
    
    /**
     * Returns null until openVault has built this vault in the current session, even if its file
     * has contents.
     */
    public Inventory getVault(UUID playerUUID, int vaultNumber) {
        if (playerVaults.containsKey(playerUUID) && playerVaults.get(playerUUID).containsKey(vaultNumber)) {
            return playerVaults.get(playerUUID).get(vaultNumber);
        }
        return null;
    }
}
