/*
 * Defines one NeoForge config spec for the compatibility between Infernal Mobs and Tensura, with
 * every key in an "infernalCompat" section. The section holds a master switch, EP and HP scaling
 * toggles and multipliers for each tier, three skill-id pools, and resistance-skill counts for
 * each tier. The static initializer hands the private constructor to
 * ModConfigSpec.Builder.configure, which returns both the finished spec and the single instance
 * holding its value handles. SPEC is the object to register with the loader, and other code reads
 * settings through INSTANCE's fields once the file is loaded.
 */
package com.github.ixrotro.nib.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Final with a private constructor, so the instance built in the static block is the only one, and
 * its handles are tied to SPEC.
 */
public final class NibInfernalCompatConfig {

    /**
     * Built from the same builder pass as INSTANCE, so the two must be used as a pair.
     */
    public static final ModConfigSpec SPEC;
    public static final NibInfernalCompatConfig INSTANCE;

    /**
     * Defaults to true; the other settings sit beside it and do not check it themselves.
     */
    public final ModConfigSpec.BooleanValue enableInfernalCompat;

    /**
     * One EP and one HP flag per tier, each defaulting to true; each flag pairs with the
     * multiplier of the same tier and stat below.
     */
    public final ModConfigSpec.BooleanValue scaleEliteEp;
    public final ModConfigSpec.BooleanValue scaleEliteHp;
    public final ModConfigSpec.BooleanValue scaleUltraEp;
    public final ModConfigSpec.BooleanValue scaleUltraHp;
    public final ModConfigSpec.BooleanValue scaleInfernalEp;
    public final ModConfigSpec.BooleanValue scaleInfernalHp;
    public final ModConfigSpec.BooleanValue scaleNightmareEp;
    public final ModConfigSpec.BooleanValue scaleNightmareHp;

    /**
     * Defaults to true, so the skill named in its config comment is granted unless a user turns it
     * off.
     */
    public final ModConfigSpec.BooleanValue grantSentientSkill;
    public final ModConfigSpec.BooleanValue allowUltimateSkills;
    /**
     * Each pool holds namespaced ids as plain strings; nothing here checks that an id names a real
     * skill.
     */
    public final ModConfigSpec.ConfigValue<List<? extends String>> uniqueSkillPool;
    public final ModConfigSpec.ConfigValue<List<? extends String>> ultimateSkillPool;
    public final ModConfigSpec.ConfigValue<List<? extends String>> resistanceSkillPool;

    /**
     * Counts for the elite, ultra and infernal tiers only, since no nightmare count is defined.
     */
    public final ModConfigSpec.IntValue eliteResistanceSkillCount;
    public final ModConfigSpec.IntValue ultraResistanceSkillCount;
    public final ModConfigSpec.IntValue infernalResistanceSkillCount;

    /**
     * Each multiplier is a double in 0.0 to 1024.0, so 0.0 is a legal value.
     */
    public final ModConfigSpec.DoubleValue eliteEpMultiplier;
    public final ModConfigSpec.DoubleValue eliteHpMultiplier;

    public final ModConfigSpec.DoubleValue ultraEpMultiplier;
    public final ModConfigSpec.DoubleValue ultraHpMultiplier;

    public final ModConfigSpec.DoubleValue infernalEpMultiplier;
    public final ModConfigSpec.DoubleValue infernalHpMultiplier;

    /**
     * Nightmare is the only tier that also has an attack multiplier.
     */
    public final ModConfigSpec.DoubleValue nightmareEpMultiplier;
    public final ModConfigSpec.DoubleValue nightmareHpMultiplier;
    public final ModConfigSpec.DoubleValue nightmareAttackMultiplier;

    static {
        // configure runs the constructor with a fresh builder and builds the spec after the
        // constructor returns, giving a Pair with the instance on the left and the spec on the
        // right.
        Pair<NibInfernalCompatConfig, ModConfigSpec> pair =
                new ModConfigSpec.Builder().configure(NibInfernalCompatConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    private NibInfernalCompatConfig(ModConfigSpec.Builder builder) {
        // Opens the section every key below is nested under, and must balance with the pop at the
        // end before configure builds the spec.
        builder.push("infernalCompat");

        this.enableInfernalCompat = builder
                .comment("Master switch for Infernal Mobs x Tensura compat.")
                .define("enableInfernalCompat", true);

        this.scaleEliteEp = builder
                .comment("Whether elite infernal mobs should scale EP.")
                .define("scaleEliteEp", true);
        this.scaleEliteHp = builder
                .comment("Whether elite infernal mobs should scale HP.")
                .define("scaleEliteHp", true);

        this.scaleUltraEp = builder
                .comment("Whether ultra infernal mobs should scale EP.")
                .define("scaleUltraEp", true);
        this.scaleUltraHp = builder
                .comment("Whether ultra infernal mobs should scale HP.")
                .define("scaleUltraHp", true);

        this.scaleInfernalEp = builder
                .comment("Whether infernal mobs should scale EP.")
                .define("scaleInfernalEp", true);
        this.scaleInfernalHp = builder
                .comment("Whether infernal mobs should scale HP.")
                .define("scaleInfernalHp", true);

        this.scaleNightmareEp = builder
                .comment("Whether nightmare boss mobs should scale EP.")
                .define("scaleNightmareEp", true);
        this.scaleNightmareHp = builder
                .comment("Whether nightmare boss mobs should scale HP.")
                .define("scaleNightmareHp", true);

        this.grantSentientSkill = builder
                .comment("Always grants nightmareutils:sentient to infernal Tensura mobs.")
                .define("grantSentientSkill", true);
        // Defaults to false; its config comment ties ultimateSkillPool to this flag.
        this.allowUltimateSkills = builder
                .comment("False by default. When enabled, infernal Tensura mobs may roll a random ultimate skill.")
                .define("allowUltimateSkills", false);
        // The key is given as a one-element path list and the empty list is accepted. The
        // validator keeps only non-blank strings, so a number or "  " in the file fails the check.
        this.uniqueSkillPool = builder
                .comment("Random unique skills eligible for infernal Tensura mobs.")
                .defineListAllowEmpty(List.of("uniqueSkillPool"), List.of(
                        "trnightmare:glorius",
                        "trnightmare:investigator",
                        "trnightmare:stasis",
                        "trnightmare:endorse",
                        "trnightmare:tempter",
                        "tensura:merciless",
                        "tensura:starved",
                        "tensura:seer"
                ), o -> o instanceof String s && !s.isBlank());
        // Seven default ids, the same validation as the unique pool, and an empty list is allowed.
        this.ultimateSkillPool = builder
                .comment("Optional random ultimate skills for infernal Tensura mobs when allowUltimateSkills is true.")
                .defineListAllowEmpty(List.of("ultimateSkillPool"), List.of(
                        "trnightmare:beelzebub",
                        "trnightmare:faust",
                        "trnightmare:tsukiyomi",
                        "trnightmare:hastur",
                        "trnightmare:amaterasu",
                        "tensura:beelzebuth",
                        "tensura:uriel"
                ), o -> o instanceof String s && !s.isBlank());
        // Fifteen default resistance ids. At the default counts of 2, 4 and 6, even the infernal
        // tier asks for fewer than the pool holds.
        this.resistanceSkillPool = builder
                .comment("Random resistance skills eligible for infernal Tensura mobs.")
                .defineListAllowEmpty(List.of("resistanceSkillPool"), List.of(
                        "tensura:physical_attack_resistance",
                        "tensura:magical_attack_resistance",
                        "tensura:spiritual_attack_resistance",
                        "tensura:abnormal_condition_resistance",
                        "tensura:pain_resistance",
                        "tensura:magic_resistance",
                        "tensura:thermal_fluctuation_resistance",
                        "tensura:holy_attack_resistance",
                        "tensura:darkness_attack_resistance",
                        "tensura:lightning_attack_resistance",
                        "tensura:water_attack_resistance",
                        "tensura:wind_attack_resistance",
                        "tensura:earth_attack_resistance",
                        "tensura:flame_attack_resistance",
                        "tensura:spatial_attack_resistance"
                ), o -> o instanceof String s && !s.isBlank());

        // Integer range 0 to 64 with a default of 2. A file value such as 70 falls outside the
        // range and fails the spec's check.
        this.eliteResistanceSkillCount = builder
                .comment("How many random resistance skills elite infernal mobs receive.")
                .defineInRange("eliteResistanceSkillCount", 2, 0, 64);
        // Default 4, twice the elite default.
        this.ultraResistanceSkillCount = builder
                .comment("How many random resistance skills ultra infernal mobs receive.")
                .defineInRange("ultraResistanceSkillCount", 4, 0, 64);
        // Default 6, the highest of the three counts. The 64 cap is above the 15 default pool ids,
        // so a count can exceed a pool's size.
        this.infernalResistanceSkillCount = builder
                .comment("How many random resistance skills infernal mobs receive.")
                .defineInRange("infernalResistanceSkillCount", 6, 0, 64);

        // Default 2.5; elite is the lowest tier, so its defaults are the smallest of the tiers.
        this.eliteEpMultiplier = builder
                .comment("Elite infernal modifier EP multiplier.")
                .defineInRange("eliteEpMultiplier", 2.5D, 0.0D, 1024.0D);
        this.eliteHpMultiplier = builder
                .comment("Elite infernal modifier HP multiplier.")
                .defineInRange("eliteHpMultiplier", 2.0D, 0.0D, 1024.0D);

        // Ultra defaults are 4.5 for EP and 4.0 for HP.
        this.ultraEpMultiplier = builder
                .comment("Ultra infernal modifier EP multiplier.")
                .defineInRange("ultraEpMultiplier", 4.5D, 0.0D, 1024.0D);
        this.ultraHpMultiplier = builder
                .comment("Ultra infernal modifier HP multiplier.")
                .defineInRange("ultraHpMultiplier", 4.0D, 0.0D, 1024.0D);

        // Infernal defaults are 8.0 for EP and 5.0 for HP.
        this.infernalEpMultiplier = builder
                .comment("Infernal modifier EP multiplier.")
                .defineInRange("infernalEpMultiplier", 8.0D, 0.0D, 1024.0D);
        this.infernalHpMultiplier = builder
                .comment("Infernal modifier HP multiplier.")
                .defineInRange("infernalHpMultiplier", 5.0D, 0.0D, 1024.0D);

        this.nightmareEpMultiplier = builder
                .comment("Nightmare boss EP multiplier.")
                .defineInRange("nightmareEpMultiplier", 8.0D, 0.0D, 1024.0D);
        // Default 12.0 is the largest HP default, set against 5.0 for the infernal tier.
        this.nightmareHpMultiplier = builder
                .comment("Nightmare boss HP multiplier.")
                .defineInRange("nightmareHpMultiplier", 12.0D, 0.0D, 1024.0D);
        this.nightmareAttackMultiplier = builder
                .comment("Nightmare boss attack damage multiplier.")
                .defineInRange("nightmareAttackMultiplier", 2.0D, 0.0D, 1024.0D);

        // Closes the "infernalCompat" section opened by push so the builder's path is balanced
        // when configure builds the spec.
        builder.pop();
    }
}
