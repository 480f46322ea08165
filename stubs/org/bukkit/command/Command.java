// Stand-in of the Bukkit API: a command that plugin.yml declares.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's Command is abstract; this one also holds a plug-in executor, as PluginCommand does.
 */
public class Command {

    private final String name;
    private JavaPlugin executor;

    public Command(String name, JavaPlugin executor) {
        this.name = name;
        this.executor = executor;
    }

    public String getName() {
        return name;
    }

    public void setExecutor(JavaPlugin executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
