// Stand-in for ManasCore's skill storage: the skills a mob has learned, by id.
package io.github.manasmods.manascore.skill.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class SkillStorage {
    private final Map<ResourceLocation, ManasSkill> learned = new LinkedHashMap<>();

    public Optional<ManasSkill> getSkill(ResourceLocation id) {
        return Optional.ofNullable(learned.get(id));
    }

    public void learnSkill(ManasSkill skill) {
        learned.put(SkillAPI.getSkillRegistry().getKey(skill), skill);
    }

    public Set<ResourceLocation> getLearnedSkills() {
        return learned.keySet();
    }
}
