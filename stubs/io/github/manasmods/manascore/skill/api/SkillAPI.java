// Stand-in for ManasCore's SkillAPI: the skill registry and each mob's skills.
package io.github.manasmods.manascore.skill.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final ResourceKey<Registry<ManasSkill>> REGISTRY_KEY = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("manascore", "skills"));
    private static final Registry<ManasSkill> SKILLS = new Registry<>();
    private static final Map<LivingEntity, SkillStorage> STORAGES = new WeakHashMap<>();

    static {
        BuiltInRegistries.REGISTRY.register(REGISTRY_KEY.location(), SKILLS);
    }

    private SkillAPI() {
    }

    public static ResourceKey<Registry<ManasSkill>> getRegistryKey() {
        return REGISTRY_KEY;
    }

    public static Registry<ManasSkill> getSkillRegistry() {
        return SKILLS;
    }

    public static SkillStorage getSkillsFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, key -> new SkillStorage());
    }
}
