/*
 * Runs nib outside a game and does the host's part. The constructor marks nib, infernalmobs and
 * trnightmare as loaded, sets the side, and constructs NibMod on a private mod bus; that
 * construction registers and loads nib's config from configDir. It then posts common setup,
 * subscribes the bridge class on a separate game bus, and registers the skills the pools name.
 * join(String) builds a mob from a comma spec and posts EntityJoinLevelEvent for it, and
 * join(LivingEntity) posts the event again for a mob that already exists. main joins each spec
 * from the command line and prints each value before and after.
 */
package com.github.ixrotro.nib.example;

import atomicstryker.infernalmobs.common.InfernalMobsCore;
import atomicstryker.infernalmobs.common.MobModifier;
import com.github.ixrotro.nib.NibMod;
import com.github.ixrotro.nib.compat.InfernalTensuraCompatBridge;
import com.github.ixrotro.nib.config.NibInfernalCompatConfig;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Does the host's part, as FML and a running game would: loads nib on real buses and lets mobs join.
 * Usage: [--client] [type,modifiers,ep,health,attack ...], e.g. tensura:orc,3,100,20,4
 */
public final class NibExample {
    /**
     * The bus nib is constructed with, which carries lifecycle events such as common setup.
     */
    private final IEventBus modBus = BusBuilder.builder().build();
    /**
     * The bus the bridge listens on, kept apart from the mod bus, so posting a join event here
     * never reaches nib's setup handlers.
     */
    private final IEventBus gameBus = BusBuilder.builder().build();

    public NibExample(Path configDir, boolean client) {
        // setLoaded replaces the whole list, so a later call, as the bridge test makes, changes
        // what the next joins see, until another NibExample resets it.
        ModList.setLoaded(NibMod.MODID, "infernalmobs", "trnightmare");
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        // The container's registerConfig loads the file at once, so
        // NibInfernalCompatConfig.INSTANCE can be read from here on; it is static, so a second
        // NibExample reloads it for every host.
        new NibMod(modBus, new ModContainer(configDir));
        // Posted only after construction, so the handlers nib registers on modBus in its
        // constructor receive it.
        modBus.post(new FMLCommonSetupEvent());
        gameBus.register(InfernalTensuraCompatBridge.class);

        // The skills the installed mods register; tensura:seer is left out.
        NibInfernalCompatConfig config = NibInfernalCompatConfig.INSTANCE;
        registerSkill("nightmareutils:sentient");
        // The pools are read with getDefault, not get, so ids added to a pool by editing the file
        // are never registered, and the bridge finds no skill for them.
        for (List<? extends String> pool : List.of(config.uniqueSkillPool.getDefault(),
                config.ultimateSkillPool.getDefault(), config.resistanceSkillPool.getDefault())) {
            // tensura:seer stays unregistered, so any roll or pool entry that falls on it finds
            // nothing in the registry.
            pool.stream().filter(id -> !id.equals("tensura:seer")).forEach(NibExample::registerSkill);
        }
    }

    private static void registerSkill(String id) {
        SkillAPI.getSkillRegistry().register(ResourceLocation.tryParse(id), new ManasSkill());
    }

    // A mob given as type,modifiers,ep,health,attack joins the world; 0 modifiers means none.
    public LivingEntity join(String mobSpec) {
        // Fields by index: 0 type, 1 modifier count, 2 EP, 3 max health, 4 attack; fewer than five
        // fields throws ArrayIndexOutOfBoundsException, and a bad number throws
        // NumberFormatException.
        String[] parts = mobSpec.split(",");
        ResourceLocation typeId = ResourceLocation.tryParse(parts[0]);
        EntityType type = BuiltInRegistries.ENTITY_TYPE.get(typeId);
        // A type id not yet known, such as trnightmare:shadow_boss, gets a fresh type registered
        // under it, so a lookup by that type gives the id back later.
        if (type == null) {
            type = new EntityType();
            BuiltInRegistries.ENTITY_TYPE.register(typeId, type);
        }
        // The mob has only these two attributes and starts at full health, 20 in the tests' specs.
        LivingEntity mob = new LivingEntity(type, Map.of(Attributes.MAX_HEALTH, Double.parseDouble(parts[3]),
                Attributes.ATTACK_DAMAGE, Double.parseDouble(parts[4])));
        int modifiers = Integer.parseInt(parts[1]);
        // With 0 or a negative count, no modifier is recorded, so InfernalMobsCore reports none
        // for the mob.
        if (modifiers > 0) {
            InfernalMobsCore.setMobModifiers(mob, new MobModifier(modifiers));
        }
        // EP is set before the join event so the bridge reads the given value, such as 100, and
        // scales it.
        TensuraStorages.getExistenceFrom(mob).setEP(Double.parseDouble(parts[2]));
        join(mob);
        return mob;
    }

    /**
     * Posting again for the same mob stands for a second join, as when it is loaded back into a
     * world.
     */
    public void join(LivingEntity mob) {
        gameBus.post(new EntityJoinLevelEvent(mob));
    }

    public static void main(String[] args) {
        // The flag is recognized only as the first argument.
        boolean client = args.length > 0 && args[0].equals("--client");
        NibExample host = new NibExample(Path.of("run", "serverconfig"), client);
        for (String mobSpec : Arrays.copyOfRange(args, client ? 1 : 0, args.length)) {
            // Split again so the given values can be printed beside the results, as in
            // "tensura:orc, 3 modifiers: EP 100 -> 250.0, max health 20 -> 40.0".
            String[] parts = mobSpec.split(",");
            LivingEntity mob = host.join(mobSpec);
            System.out.printf("%s, %s modifiers: EP %s -> %s, max health %s -> %s, health %s, attack %s -> %s, skills %s, tags %s%n",
                    parts[0], parts[1], parts[2], TensuraStorages.getExistenceFrom(mob).getEP(),
                    parts[3], mob.getMaxHealth(), mob.getHealth(),
                    parts[4], mob.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(),
                    SkillAPI.getSkillsFrom(mob).getLearnedSkills(), mob.getPersistentData().getAllKeys());
        }
    }
}
