/*
 * Drives the plug-in end to end through org.bukkit.Server: each test seeds files under
 * plugins/ZalneLio, starts a server with run(), feeds console lines such as join, chat, put and
 * close, and checks the captured standard output or the saved vault files. setUp wipes the data
 * and redirects System.out before any server exists, and tearDown stops the last server, which
 * runs onDisable, then restores the console.
 */
package me.zalnelio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job through the stand-in server and its console lines, with data in target/plugins/ZalneLio. */
class ZalneLioTest {

    private static final Path DATA = Path.of("plugins/ZalneLio");
    private static final Path CONFIG = DATA.resolve("config.yml");
    /**
     * Player derives its UUID from the name alone, so this throwaway Player with no permissions
     * names the same file as the Steve that a later join creates.
     */
    private static final Path STEVE = DATA.resolve("vaults/" + new Player("Steve", null).getUniqueId() + ".yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private Server server;

    @BeforeEach
    void setUp() throws Exception {
        // Files.walk fails on a missing folder, hence the empty stream; reverse order visits
        // children before their parents, so each folder is already empty when it is deleted.
        try (Stream<Path> paths = Files.exists(DATA) ? Files.walk(DATA) : Stream.empty()) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        // The vaults folder must exist because some tests write a vault file before starting the
        // server.
        Files.createDirectories(DATA.resolve("vaults"));
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void tearDown() {
        server.stop();
        System.setOut(stdout);
    }

    private String run(String... lines) throws Exception {
        // Cleared first so each call returns only its own lines; Server.run waits for the
        // scheduler thread, so the output is complete when read.
        out.reset();
        // No lines means starting a fresh server, so the returned text is the plug-in's enable
        // log.
        if (lines.length == 0) {
            server = new Server();
        }
        for (String line : lines) {
            server.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), "no «" + part + "» in:\n" + text);
        }
    }

    @Test
    void enableWritesTheConfigAndLogsStoredVaultsSkippingBadNames() throws Exception {
        // Key x is not a vault number and notes is not a UUID, so two files are counted but only
        // vault #3 is listed, with one warning for each bad name.
        Files.writeString(STEVE, "vaults:\n  '3': {}\n  x: {}\n");
        Files.writeString(DATA.resolve("vaults/notes.yml"), "");
        assertHas(run(), "2 files found.", "INFO:   - Found vault #3", "WARNING: Invalid vault number in",
            "WARNING: Invalid player UUID in filename: notes.yml");
        assertHas(Files.readString(CONFIG), "max-vaults: 5");
    }

    @Test
    void pvOpensTheVaultWithItsSizeTitleItemsSoundAndMessage() throws Exception {
        // Written before the server starts, so saveDefaultConfig leaves it alone; &8 becomes §8
        // and %player% and %number% are filled in, while vault 1, with no vault-sizes entry, opens
        // with 27 slots.
        Files.writeString(CONFIG, "vault-sizes:\n  vault-2: 18\nvault-title: '&8%player% #%number%'\n");
        Files.writeString(STEVE, "vaults:\n  '2':\n    slot-4: {type: DIAMOND, amount: 3}\n");
        run();
        assertHas(run("join Steve zalnelio.vault.1 zalnelio.vault.2", "chat Steve /pv 2", "chat Steve /pv"),
            "[Steve] hears BLOCK_CHEST_OPEN 1.0 1.0\n[Steve] opens \"§8Steve #2\" (18 slots): 4=DIAMOND x3\n"
                + "[Steve] §aOpened vault #2.\n", "\"§8Steve #1\" (27 slots):\n[Steve] §aOpened vault #1.");
    }

    @Test
    void closingAVaultSavesItAtOnce() throws Exception {
        run();
        // close fires InventoryCloseEvent, which makes VaultListener save; the item map is written
        // with its keys sorted, so amount comes before type.
        run("join Steve zalnelio.vault.2", "chat Steve /pv 2", "put Steve 0 DIAMOND 5", "close Steve");
        assertHas(Files.readString(STEVE), "'2':\n    slot-0: {amount: 5, type: DIAMOND}");
    }

    @Test
    void autoSaveWritesCachedVaultsWithinSeconds() throws Exception {
        run();
        run("join Steve zalnelio.vault.1", "chat Steve /pv", "put Steve 3 STONE 7");
        // Nothing is closed here, so only the plug-in's timer can write the file; this polls every
        // 100 ms for up to 5 s.
        for (int i = 0; i < 50 && !(Files.exists(STEVE) && Files.readString(STEVE).contains("STONE")); i++) {
            Thread.sleep(100);
        }
        assertHas(Files.readString(STEVE), "slot-3: {amount: 7, type: STONE}");
    }

    @Test
    void stopSavesVaultsAndTheOwnerFindsThemAfterARestart() throws Exception {
        run();
        run("join Steve zalnelio.vault.1", "chat Steve /pv", "put Steve 8 GOLD_INGOT 2");
        // Stopping runs onDisable, which has to save the cached vault, since the new server reads
        // only the file.
        server.stop();
        run();
        assertHas(run("join Steve zalnelio.vault.1", "chat Steve /pv"), "(27 slots): 8=GOLD_INGOT x2");
    }

    @Test
    void adminSeesTheLiveVaultOfAnOnlinePlayer() throws Exception {
        run();
        // Alex gets the very inventory Steve has open, so the STONE put a moment before shows
        // without any save.
        assertHas(run("join Steve zalnelio.vault.1", "join Alex zalnelio.admin", "chat Steve /pv", "put Steve 0 STONE 1",
            "chat Alex /pv admin Steve 1"), "[Alex] opens \"§8Private Vault #1\" (27 slots): 0=STONE x1\n[Alex] §aViewing Steve's vault #1");
    }

    @Test
    void reloadAppliesTheChangedConfigToVaultsCreatedAfterwards() throws Exception {
        run();
        run("join Steve zalnelio.vault.2 zalnelio.vault.3", "chat Steve /pv 2");
        // Only the file changes; vault 2, opened before the reload, keeps 27 slots, while vault 3,
        // first opened after pv reload, gets 45.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("default-vault-size: 27", "default-vault-size: 45"));
        assertHas(run("pv reload", "chat Steve /pv 2", "chat Steve /pv 3"), "§aZalneLio configuration reloaded!",
            "#2\" (27 slots)", "#3\" (45 slots)");
    }

    @Test
    void pvRefusesBadNumbersMissingPermissionsTooHighVaultsAndTheConsole() throws Exception {
        run();
        // Vault 6 fails on the limit of 5 even though its permission is held, and the last line
        // runs from the console.
        String output = run("join Steve zalnelio.vault.1 zalnelio.vault.6", "chat Steve /pv abc", "chat Steve /pv 0",
            "chat Steve /pv 2", "chat Steve /pv 6", "pv");
        assertHas(output, "[Steve] §cPlease enter a valid vault number.\n[Steve] §cPlease enter a valid vault number.\n"
            + "[Steve] §cYou don't have permission to do this.\n[Steve] §cMaximum vault number is 5\n§cOnly players can");
        assertFalse(output.contains("opens"));
    }

    @Test
    void adminAndReloadRefuseNonAdminsUnknownPlayersUnopenedVaultsAndBadNumbers() throws Exception {
        run();
        // Steve's vault 2 was never opened, so the admin view finds nothing to show; Bob never
        // joined.
        String output = run("join Steve zalnelio.vault.1", "join Alex zalnelio.admin", "chat Steve /pv admin Alex",
            "chat Steve /pv reload", "chat Alex /pv admin Bob", "chat Alex /pv admin Steve 2", "chat Alex /pv admin Steve x", "pv admin Steve");
        assertHas(output, "[Steve] §cYou don't have permission to do this.\n[Steve] §cYou don't have permission to do this.\n"
            + "[Alex] §cPlayer not found: Bob\n[Alex] §cThat vault doesn't exist or hasn't been opened yet.\n"
            + "[Alex] §cPlease enter a valid vault number.\n§cThis command can only be used by players!");
        assertFalse(output.contains("opens") || output.contains("reloaded"));
    }

    @Test
    void vaultSizesAreMultiplesOfNineFromNineToFiftyFourAndAnUnknownSoundIsOnlyWarnedAbout() throws Exception {
        // Sizes are brought to multiples of nine within 9 to 54: 5 gives 9, 99 gives 54 and 20
        // gives 18; the bad sound name only logs a warning and the vault still opens, with no
        // sound.
        Files.writeString(CONFIG, "vault-sizes:\n  vault-1: 5\n  vault-2: 99\n  vault-3: 20\nsounds:\n  vault-open:\n    sound: NO_SUCH\n");
        run();
        assertHas(run("join Steve zalnelio.vault.1 zalnelio.vault.2 zalnelio.vault.3", "chat Steve /pv 1", "chat Steve /pv 2",
            "chat Steve /pv 3"), "WARNING: Invalid sound configuration for vault-open\n[Steve] opens", "#1\" (9 slots)",
            "#2\" (54 slots)", "#3\" (18 slots)");
    }
}
