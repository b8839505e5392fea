/*
 * Tests nib's loading: the log lines on each side, the config file it writes with its defaults,
 * how edited and invalid values are read back, and NibMod.id. Each test gets its own temporary
 * config directory. Starting a NibExample there writes or reads
 * nightmare/infernal_mobs_compat.toml. The config is a static instance, so values read after
 * startEdited come from the last load. startEdited is public so the bridge test can change the
 * config the same way.
 */
package com.github.ixrotro.nib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrotro.nib.config.NibInfernalCompatConfig;
import com.github.ixrotro.nib.example.NibExample;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public final class NibModTest {
    /**
     * Relative to the config directory given to NibExample; the tests read it to check what nib
     * wrote.
     */
    private static final String CONFIG_FILE = "nightmare/infernal_mobs_compat.toml";

    @TempDir
    Path configDir;

    // Starts once to write the defaults, edits the file (regex, replacement, ...) and starts again.
    public static NibExample startEdited(Path configDir, String... replacements) throws IOException {
        // The first start finds no file, so every value fails its check and the whole file is
        // written with defaults and comments.
        new NibExample(configDir, false);
        Path file = configDir.resolve(CONFIG_FILE);
        String text = Files.readString(file);
        // Arguments come in pairs of regex and replacement, so an odd count throws at i + 1, and
        // regex characters such as [ must be escaped, as in "uniqueSkillPool = \\[".
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replaceAll(replacements[i], replacements[i + 1]);
        }
        Files.writeString(file, text);
        // The second start reloads the edited file, putting each invalid value back to its default
        // and saving the file.
        return new NibExample(configDir, false);
    }

    /**
     * nib's log lines are read from standard error while the host is constructed; the old stream
     * is restored in finally, even when construction throws.
     */
    private String startAndLog(boolean client) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            new NibExample(configDir, client);
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    @Test
    void loadingLogsAndWritesTheServerConfigWithItsDefaults() throws IOException {
        String log = startAndLog(false);
        assertTrue(log.contains("Loading nib.") && log.contains("nib common setup complete."), log);
        assertFalse(log.contains("nib client bootstrap ready."), log);

        String file = Files.readString(configDir.resolve(CONFIG_FILE));
        assertTrue(file.startsWith("[infernalCompat]"), file);
        // 26 settings, and each gets its own comment line, since every one was written as a
        // correction on the first load.
        assertEquals(26, file.lines().filter(line -> line.contains(" = ")).count(), file);
        assertEquals(26, file.lines().filter(line -> line.trim().startsWith("#")).count(), file);
        assertTrue(file.contains("#Elite infernal modifier EP multiplier.") && file.contains("eliteEpMultiplier = 2.5"), file);
        assertEquals(2.5D, NibInfernalCompatConfig.INSTANCE.eliteEpMultiplier.get());
    }

    @Test
    void theClientRunsItsBootstrap() {
        assertTrue(startAndLog(true).contains("nib client bootstrap ready."));
    }

    @Test
    void editedValuesAreReadAndInvalidOnesFallBackToTheirDefaults() throws IOException {
        // Traced: 3.0 is valid and kept; 5000 lies outside the range nib defines, so 4.5 returns;
        // "two" is a string, not an integer, so 2 returns; a list holding "" fails the element
        // check, so the whole default pool returns.
        startEdited(configDir,
                "eliteEpMultiplier = 2.5", "eliteEpMultiplier = 3.0",
                "ultraEpMultiplier = 4.5", "ultraEpMultiplier = 5000",
                "eliteResistanceSkillCount = 2", "eliteResistanceSkillCount = \"two\"",
                "uniqueSkillPool = \\[", "uniqueSkillPool = [\"\", ");
        NibInfernalCompatConfig config = NibInfernalCompatConfig.INSTANCE;
        assertEquals(3.0D, config.eliteEpMultiplier.get());
        assertEquals(4.5D, config.ultraEpMultiplier.get());
        assertEquals(2, config.eliteResistanceSkillCount.get());
        assertEquals(config.uniqueSkillPool.getDefault(), config.uniqueSkillPool.get());

        String file = Files.readString(configDir.resolve(CONFIG_FILE));
        // The corrected values were saved, so the file shows the defaults again, with the unique
        // pool starting with trnightmare:glorius.
        assertTrue(file.contains("ultraEpMultiplier = 4.5") && file.contains("uniqueSkillPool = [\"trnightmare:glorius\""), file);
    }

    @Test
    void idIsInNibsNamespace() {
        assertEquals("nib:infernal_compat", NibMod.id("infernal_compat").toString());
    }
}
