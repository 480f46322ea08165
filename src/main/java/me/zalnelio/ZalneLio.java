/*
 * Serves as the plugin entry point, wiring the vault storage to the /pv command and a repeating
 * save. On enable it writes the default config, creates the VaultManager, routes /pv to its own
 * onCommand, registers a VaultListener and starts the autosave timer. On disable it cancels the
 * timer and saves every vault held in memory. /pv has three forms: reload, admin with a player
 * name and an optional number, and a bare optional number that opens the sender's own vault.
 */
package me.zalnelio;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class ZalneLio extends JavaPlugin {

    /**
     * Cached config handle; it must be fetched again after reloadConfig, or commands keep reading
     * the old values.
     */
    private FileConfiguration config;
    private VaultManager vaultManager;
    private BukkitTask autoSaveTask;

    @Override
    public void onEnable() {
        // Set up config
        saveDefaultConfig();
        config = getConfig();
        
        // Initialize vault manager
        vaultManager = new VaultManager(this);
        
        // Register commands and events
        getCommand("pv").setExecutor(this);
        getServer().getPluginManager().registerEvents(new VaultListener(this), this);
        
        // Set up auto save
        setupAutoSave();
        
        getLogger().info("ZalneLio has been enabled!");
    }

    @Override
    public void onDisable() {
        // Save all vaults before disabling
        if (autoSaveTask != null) {
            // The timer is stopped first, so it cannot fire again after the final save below.
            autoSaveTask.cancel();
        }
        
        getLogger().info("Saving all vaults before shutdown...");
        vaultManager.saveAllVaults();
        getLogger().info("All vaults saved successfully!");
    }

    /**
     * runTaskTimer runs the save on the main server thread, first after 20 ticks and then every 20
     * ticks, so about once a second; each run rewrites every open vault's file.
     */
    private void setupAutoSave() {
        // Save interval in ticks (20 ticks = 1 second)
        long ticks = 20L;
        
        // Schedule repeating task that saves all vaults
        autoSaveTask = getServer().getScheduler().runTaskTimer(
            this,
            () -> vaultManager.saveAllVaults(),
            ticks,
            ticks
        );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false only for other command names lets Bukkit show their usage text; every
        // /pv branch returns true.
        if (!command.getName().equalsIgnoreCase("pv")) {
            return false;
        }
        
        // Reload command
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("zalnelio.admin")) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                    config.getString("messages.no-permission", "&cYou don't have permission to do this.")));
                return true;
            }
            
            // Stop the auto-save task
            if (autoSaveTask != null) {
                autoSaveTask.cancel();
                autoSaveTask = null;
            }
            
            // Save all vaults before reloading
            vaultManager.saveAllVaults();
            
            // Reload config
            reloadConfig();
            config = getConfig();
            
            // Restart auto-save
            setupAutoSave();
            
            sender.sendMessage(ChatColor.GREEN + "ZalneLio configuration reloaded!");
            return true;
        }
        
        // Admin view command
        if (args.length > 1 && args[0].equalsIgnoreCase("admin")) {
            if (!sender.hasPermission("zalnelio.admin")) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                    config.getString("messages.no-permission", "&cYou don't have permission to do this.")));
                return true;
            }
            
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
                return true;
            }
            
            Player admin = (Player) sender;
            String targetName = args[1];
            // Looks up online players by name only, so offline owners are reported as not found.
            Player target = Bukkit.getPlayer(targetName);
            
            if (target == null) {
                admin.sendMessage(ChatColor.RED + "Player not found: " + targetName);
                return true;
            }
            
            int vaultNumber = 1;
            if (args.length > 2) {
                try {
                    vaultNumber = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    admin.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                        config.getString("messages.invalid-number", "&cPlease enter a valid vault number.")));
                    return true;
                }
            }
            
            // Get the player's vault
            Inventory vault = vaultManager.getVault(target.getUniqueId(), vaultNumber);
            if (vault == null) {
                admin.sendMessage(ChatColor.RED + "That vault doesn't exist or hasn't been opened yet.");
                return true;
            }
            
            admin.openInventory(vault);
            admin.sendMessage(ChatColor.GREEN + "Viewing " + target.getName() + "'s vault #" + vaultNumber);
            return true;
        }

        
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command!");
            return true;
        }
        
        Player player = (Player) sender;
        // Checks run in this order: parse, positive number, per-number permission such as
        // zalnelio.vault.3, then the max-vaults cap.
        int vaultNumber = 1; // Default to vault 1
        
        // Check if a specific vault number was provided
        if (args.length > 0) {
            try {
                vaultNumber = Integer.parseInt(args[0]);
                if (vaultNumber <= 0) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                        config.getString("messages.invalid-number", "&cPlease enter a valid vault number.")));
                    return true;
                }
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                    config.getString("messages.invalid-number", "&cPlease enter a valid vault number.")));
                return true;
            }
        }
        
        // Check permission for this vault number
        if (!player.hasPermission("zalnelio.vault." + vaultNumber)) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.no-permission", "&cYou don't have permission to access this vault.")));
            return true;
        }
        
        // Check max vault limit
        int maxVaults = config.getInt("max-vaults", 5);
        // For example, with the default cap of 5, /pv 7 is rejected here even when the player
        // holds zalnelio.vault.7.
        if (vaultNumber > maxVaults) {
            player.sendMessage(ChatColor.RED + "Maximum vault number is " + maxVaults);
            return true;
        }
        
        // Open the vault
        vaultManager.openVault(player, vaultNumber);
        return true;
    }
    
    public VaultManager getVaultManager() {
        return vaultManager;
    }
}
