// Stand-in of a Minecraft server and its console: it loads the plug-in that plugin.yml names and
// takes console lines from standard input (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface and not a command sender; this class is itself the console,
 * creates and enables the one plug-in named in plugin.yml, and adds run, stop and main.
 */
public class Server implements CommandSender {

    final Map<String, Player> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final JavaPlugin plugin;

    public Server() throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The console: it has every permission. */
    public boolean hasPermission(String permission) {
        return true;
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }

    /** Runs one console line on the main thread: join, chat, put, close, or else a console command. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        // Each line runs on the scheduler's single thread and run waits for it, so an exception
        // arrives wrapped, and main prints its cause.
        CompletableFuture.runAsync(() -> {
            switch (words[0]) {
                case "join" -> players.put(words[1], new Player(words[1], Set.of(Arrays.copyOfRange(words, 2, words.length))));
                case "chat" -> dispatch(player, line.split("/", 2)[1]);
                case "put" -> player.getOpenInventory().setItem(Integer.parseInt(words[2]),
                    new ItemStack(Material.valueOf(words[3]), Integer.parseInt(words[4])));
                case "close" -> player.closeInventory();
                default -> dispatch(this, line);
            }
        }, scheduler).join();
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void stop() {
        CompletableFuture.runAsync(plugin::onDisable, scheduler).join();
        scheduler.shutdown();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) {
                    server.run(line);
                }
            } catch (RuntimeException e) {
                System.out.println("Cannot run \"" + line + "\": " + e.getCause());
            }
        }
        server.stop();
    }
}
