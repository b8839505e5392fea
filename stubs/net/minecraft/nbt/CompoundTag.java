// Stand-in for Minecraft's CompoundTag, holding boolean tags only.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag {
    private final Map<String, Boolean> tags = new LinkedHashMap<>();

    // False when absent.
    public boolean getBoolean(String key) {
        return tags.getOrDefault(key, false);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, value);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }
}
