// Stand-in for FML's ModList; the host names the loaded mods.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static ModList current = new ModList(Set.of());

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = modIds;
    }

    public static ModList get() {
        return current;
    }

    /**
     * FML fills its mod list itself while loading; it has no setter like this one.
     */
    public static void setLoaded(String... modIds) {
        current = new ModList(Set.of(modIds));
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
