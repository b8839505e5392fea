// Stand-in for FML's ModContainer: a mod's handle on the host, here for its configs.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModContainer {
    private final Path configDir;

    public ModContainer(Path configDir) {
        this.configDir = configDir;
    }

    // Loads the file at once, as a real server does when the world starts.
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        spec.load(configDir.resolve(fileName));
    }
}
