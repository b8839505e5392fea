// Stand-in for Minecraft's Attribute: a key for a mob's AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

public final class Attribute {
}
