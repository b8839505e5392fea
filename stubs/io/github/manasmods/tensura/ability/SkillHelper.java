// Stand-in for Tensura's SkillHelper.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.LivingEntity;

public final class SkillHelper {
    private SkillHelper() {
    }

    public static void learnSkill(LivingEntity entity, ManasSkill skill) {
        SkillAPI.getSkillsFrom(entity).learnSkill(skill);
    }
}
