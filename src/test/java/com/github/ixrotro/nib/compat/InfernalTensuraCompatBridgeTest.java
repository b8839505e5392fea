/*
 * Tests InfernalTensuraCompatBridge by joining mobs through NibExample. Every spec gives EP 100,
 * max health 20 and attack 4, and the checks read back EP, health, attack, learned skills and
 * persistent tags. The tests cover the tiers by modifier count and type, that a second join
 * changes nothing, the mobs and settings that leave a mob untouched, and the rules of the skill
 * pools. Config changes go through NibModTest.startEdited, which reloads the shared static config.
 */
package com.github.ixrotro.nib.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrotro.nib.NibMod;
import com.github.ixrotro.nib.NibModTest;
import com.github.ixrotro.nib.config.NibInfernalCompatConfig;
import com.github.ixrotro.nib.example.NibExample;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class InfernalTensuraCompatBridgeTest {
    /**
     * A scaled mob carries exactly these keys: the three no_* tags and nib's marker.
     */
    private static final Set<String> TAGS = Set.of("no_charm", "no_mind_control", "no_possession", "nib:infernal_compat_applied");
    /**
     * Every scaled mob learns this skill, whatever its tier.
     */
    private static final ResourceLocation SENTIENT = ResourceLocation.tryParse("nightmareutils:sentient");

    @TempDir
    Path configDir;

    private static Set<ResourceLocation> skills(LivingEntity mob) {
        return SkillAPI.getSkillsFrom(mob).getLearnedSkills();
    }

    /**
     * Health must equal the new max health, so the bridge refills the mob, not just raising the
     * cap.
     */
    private static void assertScaled(LivingEntity mob, double ep, float maxHealth, double attack, int resistances) {
        assertEquals(ep, TensuraStorages.getExistenceFrom(mob).getEP());
        assertEquals(maxHealth, mob.getMaxHealth());
        assertEquals(maxHealth, mob.getHealth());
        assertEquals(attack, mob.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue());
        assertTrue(skills(mob).contains(SENTIENT), skills(mob)::toString);
        // Resistances are counted by id path, so any skill whose path ends in _resistance counts.
        assertEquals(resistances, skills(mob).stream().filter(id -> id.path().endsWith("_resistance")).count());
        // Sentient, the resistances and at most one unique skill (none when the roll falls on tensura:seer).
        assertTrue(skills(mob).size() - 1 - resistances <= 1, skills(mob)::toString);
        assertEquals(TAGS, mob.getPersistentData().getAllKeys());
    }

    private static void assertUntouched(LivingEntity mob) {
        // 100 EP and 20 health are the values every spec here gives, so any change shows as a
        // difference.
        assertEquals(100, TensuraStorages.getExistenceFrom(mob).getEP());
        assertEquals(20, mob.getMaxHealth());
        assertEquals(Set.of(), skills(mob));
        assertEquals(Set.of(), mob.getPersistentData().getAllKeys());
    }

    @Test
    void eachTierScalesByItsMultipliersAndGetsItsResistances() {
        NibExample host = new NibExample(configDir, false);
        // Traced: 3 modifiers gives EP 100 × 2.5 = 250, health ×2 and 2 resistances; 8 gives ×4.5,
        // ×4 and 4; 12 gives ×8, ×5 and 6. The shadow boss type with just 1 modifier gets ×8 EP,
        // ×12 health, double attack and 6 resistances.
        assertScaled(host.join("tensura:orc,3,100,20,4"), 250, 40, 4, 2);
        assertScaled(host.join("tensura:orc,8,100,20,4"), 450, 80, 4, 4);
        assertScaled(host.join("trnightmare:ogre,12,100,20,4"), 800, 100, 4, 6);
        assertScaled(host.join("trnightmare:shadow_boss,1,100,20,4"), 800, 240, 8, 6);
    }

    @Test
    void aSecondJoinChangesNothing() throws IOException {
        NibExample host = new NibExample(configDir, false);
        LivingEntity mob = host.join("tensura:orc,3,100,20,4");
        // Copied, because getLearnedSkills returns a live view that the second join would change
        // along with it.
        Set<ResourceLocation> learned = Set.copyOf(skills(mob));
        host.join(mob);
        // Still the first join's 250 and 40, not 625 and 80.
        assertEquals(250, TensuraStorages.getExistenceFrom(mob).getEP());
        assertEquals(40, mob.getMaxHealth());
        assertEquals(learned, skills(mob));

        // A skill id that does not parse can fail the first join after the scaling.
        host = NibModTest.startEdited(configDir, "resistanceSkillPool = .*", "resistanceSkillPool = [\"Tensura:Bad\"]");
        mob = host.join("tensura:orc,3,100,20,4");
        // Even after a first join that failed partway, this join leaves EP at 250 and health at
        // 40.
        host.join(mob);
        assertEquals(250, TensuraStorages.getExistenceFrom(mob).getEP());
        assertEquals(40, mob.getMaxHealth());
    }

    @Test
    void leavesAloneWhatItMustNotTouch() throws IOException {
        NibExample host = new NibExample(configDir, false);
        // A type the bridge does not handle is left alone, even with 3 modifiers.
        assertUntouched(host.join("minecraft:zombie,3,100,20,4"));
        // No modifier record, so no tier.
        assertUntouched(host.join("tensura:orc,0,100,20,4"));

        // EP 0 stays 0, but health still doubles, so zero EP does not stop the scaling.
        LivingEntity noEp = host.join("tensura:orc,3,0,20,4");
        assertEquals(0, TensuraStorages.getExistenceFrom(noEp).getEP());
        assertEquals(40, noEp.getMaxHealth());

        // With trnightmare dropped from the list, the bridge does nothing.
        ModList.setLoaded(NibMod.MODID, "infernalmobs");
        assertUntouched(host.join("tensura:orc,3,100,20,4"));

        // The new host sets all three mods loaded again, so only the config switch is off here.
        host = NibModTest.startEdited(configDir, "enableInfernalCompat = true", "enableInfernalCompat = false");
        assertUntouched(host.join("tensura:orc,3,100,20,4"));
    }

    @Test
    void ultimatesOnlyWhenAllowedAndSkillsAbsentFromTheRegistrySkipped() throws IOException {
        // With an empty unique pool, the mob learns sentient and its 2 resistances and nothing
        // else.
        NibExample host = NibModTest.startEdited(configDir, "uniqueSkillPool = .*", "uniqueSkillPool = []");
        assertEquals(3, skills(host.join("tensura:orc,3,100,20,4")).size());

        // tensura:seer is not registered, so the resistance draw can only land pain_resistance.
        // The expected three skills are sentient, pain_resistance and one ultimate.
        host = NibModTest.startEdited(configDir, "allowUltimateSkills = false", "allowUltimateSkills = true",
                "resistanceSkillPool = .*", "resistanceSkillPool = [\"tensura:seer\", \"tensura:pain_resistance\"]");
        Set<ResourceLocation> learned = skills(host.join("tensura:orc,3,100,20,4"));
        assertEquals(3, learned.size(), learned::toString);
        assertTrue(learned.contains(ResourceLocation.tryParse("tensura:pain_resistance")), learned::toString);
        assertTrue(learned.stream().anyMatch(id -> NibInfernalCompatConfig.INSTANCE.ultimateSkillPool.get().contains(id.toString())),
                learned::toString);
    }
}
