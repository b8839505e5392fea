// Stand-in for Minecraft's LivingEntity: a mob with attributes, health and persistent data.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class LivingEntity {
    private final EntityType type;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final Random random = new Random();
    private float health;

    // Base values by attribute; MAX_HEALTH is needed, and the mob starts at full health.
    public LivingEntity(EntityType type, Map<Attribute, Double> baseValues) {
        this.type = type;
        baseValues.forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(value)));
        this.health = getMaxHealth();
    }

    public boolean isAlive() {
        return health > 0;
    }

    public EntityType getType() {
        return type;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // Null when the mob lacks the attribute.
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public float getMaxHealth() {
        // Base value only; Minecraft's includes attribute modifiers.
        return (float) attributes.get(Attributes.MAX_HEALTH).getBaseValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public Random getRandom() {
        return random;
    }
}
