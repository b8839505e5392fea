// Stand-in for Minecraft's Registry: entries by id, or by key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public void register(ResourceLocation id, T value) {
        // Replaces a duplicate id and never freezes; Minecraft's registries throw on both.
        entries.put(id, value);
    }

    // Null when nothing is registered under the id.
    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    public T get(ResourceKey<T> key) {
        return get(key.location());
    }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }
}
