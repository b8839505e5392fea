// Stand-in for Minecraft's BuiltInRegistries: the entity types, and the registry of registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    /**
     * Unknown ids give null here; Minecraft's entity type registry defaults to pig.
     */
    public static final Registry<EntityType> ENTITY_TYPE = new Registry<>();
    public static final Registry<Registry<?>> REGISTRY = new Registry<>();

    private BuiltInRegistries() {
    }
}
