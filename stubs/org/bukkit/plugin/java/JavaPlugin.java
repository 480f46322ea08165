// Stand-in of the Bukkit API: the base of a plug-in, described by the plugin.yml beside its classes.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private final File dataFolder;
    private final Logger logger;
    private final Map<String, Command> commands = new HashMap<>();
    private FileConfiguration config;

    @SuppressWarnings("unchecked")
    protected JavaPlugin() {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        dataFolder = new File("plugins", name);
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                System.out.println("[" + getName() + "] " + record.getLevel() + ": " + record.getMessage());
            }
        };
        ((Map<String, ?>) description.get("commands")).keySet().forEach(command -> commands.put(command, new Command(command, this)));
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the config.yml bundled with the plug-in to its data folder, unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try {
                Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // No defaults are set from the bundled config.yml, unlike Bukkit, so a key missing from
        // the file gives the getter's own default argument.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
}
