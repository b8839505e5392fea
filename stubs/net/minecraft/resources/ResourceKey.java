// Stand-in for Minecraft's ResourceKey: the id of an entry, here of a registry in BuiltInRegistries.REGISTRY.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
