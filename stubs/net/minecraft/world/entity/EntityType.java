// Stand-in for Minecraft's EntityType: its id is where BuiltInRegistries.ENTITY_TYPE holds it.
package net.minecraft.world.entity;

public final class EntityType {
}
