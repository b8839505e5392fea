/*
 * Gives a one-time upgrade to Tensura and Nightmare mobs that Infernal Mobs has made elite, when
 * both mods are loaded and the config enables it. On each entity join, applyCompat filters the
 * entity and picks a tier from the Infernal modifier count or boss detection. It then marks the
 * entity's persistent data and scales EP, max health and, for bosses, attack damage. After that it
 * writes protection flags and grants skills drawn from config pools. Every call into the other
 * mods goes through the invoke helpers, which find a public method by its name and argument types.
 */
package com.github.ixrotro.nib.compat;

import com.github.ixrotro.nib.NibMod;
import com.github.ixrotro.nib.config.NibInfernalCompatConfig;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Scales Tensura EP/HP and grants skills to Infernal Mobs elites. All access to the other mods
 * goes through reflection, so neither is needed at compile time.
 */
@EventBusSubscriber(modid = NibMod.MODID)
public final class InfernalTensuraCompatBridge {
    /**
     * These are fully qualified names that Class.forName resolves on every static call, so a
     * renamed class throws ClassNotFoundException, which onEntityJoin logs.
     */
    private static final String INFERNAL_CORE = "atomicstryker.infernalmobs.common.InfernalMobsCore";
    private static final String TENSURA_STORAGES = "io.github.manasmods.tensura.storage.TensuraStorages";
    private static final String SKILL_API = "io.github.manasmods.manascore.skill.api.SkillAPI";
    private static final String SKILL_HELPER = "io.github.manasmods.tensura.ability.SkillHelper";
    private static final String SKILL_UTILS = "io.github.manasmods.tensura.ability.SkillUtils";

    private InfernalTensuraCompatBridge() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Both mods must be present, and this check runs before any reflection, so classes from an
        // absent mod are never looked up.
        if (!ModList.get().isLoaded("infernalmobs") || !ModList.get().isLoaded("trnightmare")) {
            return;
        }

        // Only reflective failures are caught here; a failed step skips all later steps for this
        // entity, and an exception of any other type propagates.
        try {
            applyCompat(event);
        } catch (ReflectiveOperationException exception) {
            NibMod.LOGGER.error("Failed to apply infernal Tensura compat", exception);
        }
    }

    private static void applyCompat(EntityJoinLevelEvent event) throws ReflectiveOperationException {
        Object entity = event.getEntity();
        // The runtime class name includes the package, so a class such as
        // net.minecraft.world.entity.monster.Zombie passes the "entity" substring test.
        if (!invokeBoolean(entity, "isAlive") || !entity.getClass().getName().contains("entity")) {
            return;
        }

        if (!NibInfernalCompatConfig.INSTANCE.enableInfernalCompat.get()) {
            return;
        }

        Object type = invoke(entity, "getType");
        // String.valueOf turns a null key into "null", which fails both prefix tests below.
        String typeId = String.valueOf(invoke(getStatic("net.minecraft.core.registries.BuiltInRegistries", "ENTITY_TYPE"), "getKey", type));
        if (!typeId.startsWith("tensura:") && !typeId.startsWith("trnightmare:")) {
            return;
        }

        Object persistentData = invoke(entity, "getPersistentData");
        // The flag lives in persistent data, so a mob that joins again later is not scaled twice.
        if (getBooleanTag(persistentData, "nib:infernal_compat_applied")) {
            return;
        }

        Object modifier = invokeStatic(INFERNAL_CORE, "getMobModifiers", entity);
        // Null means Infernal Mobs gave this mob no modifiers; it stays unmarked, so a later join
        // checks it again.
        if (modifier == null) {
            return;
        }

        boolean nightmareBoss = isNightmareBoss(entity, typeId);
        int modSize = (int) invoke(modifier, "getModSize");
        // Tiers are checked in order: nightmare boss, then modSize above 10 (infernal), 6 to 10
        // (ultra), and otherwise elite; for example, modSize 7 uses the ultra settings and modSize
        // 5 uses the elite settings.
        boolean scaleEp = nightmareBoss ? NibInfernalCompatConfig.INSTANCE.scaleNightmareEp.get()
                : modSize > 10 ? NibInfernalCompatConfig.INSTANCE.scaleInfernalEp.get()
                : modSize > 5 ? NibInfernalCompatConfig.INSTANCE.scaleUltraEp.get()
                : NibInfernalCompatConfig.INSTANCE.scaleEliteEp.get();
        boolean scaleHp = nightmareBoss ? NibInfernalCompatConfig.INSTANCE.scaleNightmareHp.get()
                : modSize > 10 ? NibInfernalCompatConfig.INSTANCE.scaleInfernalHp.get()
                : modSize > 5 ? NibInfernalCompatConfig.INSTANCE.scaleUltraHp.get()
                : NibInfernalCompatConfig.INSTANCE.scaleEliteHp.get();
        // The multipliers follow the same tier order as the flags above, so each tier can be
        // switched off while keeping its multiplier.
        double epMultiplier = nightmareBoss ? NibInfernalCompatConfig.INSTANCE.nightmareEpMultiplier.get()
                : modSize > 10 ? NibInfernalCompatConfig.INSTANCE.infernalEpMultiplier.get()
                : modSize > 5 ? NibInfernalCompatConfig.INSTANCE.ultraEpMultiplier.get()
                : NibInfernalCompatConfig.INSTANCE.eliteEpMultiplier.get();
        double hpMultiplier = nightmareBoss ? NibInfernalCompatConfig.INSTANCE.nightmareHpMultiplier.get()
                : modSize > 10 ? NibInfernalCompatConfig.INSTANCE.infernalHpMultiplier.get()
                : modSize > 5 ? NibInfernalCompatConfig.INSTANCE.ultraHpMultiplier.get()
                : NibInfernalCompatConfig.INSTANCE.eliteHpMultiplier.get();

        // Marked before any change, so a step that fails below can't make a later join scale the mob again.
        invoke(persistentData, "putBoolean", "nib:infernal_compat_applied", true);

        Object existence = invokeStatic(TENSURA_STORAGES, "getExistenceFrom", entity);
        double currentEp = ((Number) invoke(existence, "getEP")).doubleValue();
        // Only positive EP is scaled; for example, 1000 EP with a multiplier of 2.0 becomes 2000,
        // while 0 EP stays 0.
        if (scaleEp && currentEp > 0) {
            invoke(existence, "setEP", currentEp * epMultiplier);
            invoke(existence, "markDirty");
        }

        Object maxHealth = invoke(entity, "getAttribute", getStatic("net.minecraft.world.entity.ai.attributes.Attributes", "MAX_HEALTH"));
        if (scaleHp && maxHealth != null) {
            double baseHealth = ((Number) invoke(maxHealth, "getBaseValue")).doubleValue();
            // Only the base value is multiplied, and health is then set to the full new maximum;
            // for example, a base of 20 times 1.5 gives 30, and the mob starts at 30 health.
            invoke(maxHealth, "setBaseValue", baseHealth * hpMultiplier);
            invoke(entity, "setHealth", ((Number) invoke(entity, "getMaxHealth")).floatValue());
        }

        // Bosses always get the sentient skill; other tiers get it only when the config allows.
        if (nightmareBoss || NibInfernalCompatConfig.INSTANCE.grantSentientSkill.get()) {
            ensureSkill(entity, "nightmareutils:sentient");
        }

        if (nightmareBoss) {
            // Attack damage is scaled only for bosses, and only when the mob has that attribute.
            Object attackDamage = invoke(entity, "getAttribute", getStatic("net.minecraft.world.entity.ai.attributes.Attributes", "ATTACK_DAMAGE"));
            if (attackDamage != null) {
                double baseDamage = ((Number) invoke(attackDamage, "getBaseValue")).doubleValue();
                invoke(attackDamage, "setBaseValue", baseDamage * NibInfernalCompatConfig.INSTANCE.nightmareAttackMultiplier.get());
            }
        }

        addPersistentProtectionTags(persistentData);
        // modSize and the boss flag go on so the resistance count uses the same tiers as the
        // scaling above.
        grantRandomResistanceSkills(entity, modSize, nightmareBoss);

        List<String> pool = new ArrayList<>();
        NibInfernalCompatConfig.INSTANCE.uniqueSkillPool.get().forEach(value -> pool.add(String.valueOf(value)));
        if (NibInfernalCompatConfig.INSTANCE.allowUltimateSkills.get()) {
            // Ultimate skills join the same pool as unique skills, so every listed id has an equal
            // chance.
            NibInfernalCompatConfig.INSTANCE.ultimateSkillPool.get().forEach(value -> pool.add(String.valueOf(value)));
        }

        List<String> filteredPool = new ArrayList<>();
        // Skills the mob already has are filtered out; a duplicated config entry stays twice and
        // is twice as likely to be drawn.
        for (String id : pool) {
            if (!hasSkill(entity, id)) {
                filteredPool.add(id);
            }
        }

        // An empty pool, or one that the mob already fully holds, grants nothing; otherwise
        // exactly one skill is drawn.
        if (!filteredPool.isEmpty()) {
            Object random = invoke(entity, "getRandom");
            // nextInt(n) gives 0 to n-1, so the index is always within the filtered list.
            int index = (int) invoke(random, "nextInt", filteredPool.size());
            ensureSkill(entity, filteredPool.get(index));
        }
    }

    /**
     * Any one of these checks is enough: a "boss" substring in the type id or the lowercased class
     * name, a true boolean from a known boss method, or a true boss tag in persistent data.
     */
    private static boolean isNightmareBoss(Object entity, String typeId) throws ReflectiveOperationException {
        if (!typeId.startsWith("tensura:") && !typeId.startsWith("trnightmare:")) {
            return false;
        }

        // For example, "trnightmare:demon_boss" counts as a boss from its id alone.
        if (typeId.contains("boss")) {
            return true;
        }

        String className = entity.getClass().getName().toLowerCase(Locale.ROOT);
        if (className.contains("boss")) {
            return true;
        }

        for (String methodName : List.of("isBoss", "isBossEntity", "hasBoss", "isTensuraBoss")) {
            try {
                // A missing method just moves on to the next name; any other reflective failure
                // propagates to the caller.
                if (invokeBoolean(entity, methodName)) {
                    return true;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }

        Object persistentData = invoke(entity, "getPersistentData");
        for (String key : List.of("boss", "isBoss", "tensura:boss", "trnightmare:boss")) {
            try {
                // Any exception from a tag lookup is ignored, so a bad key cannot stop the check.
                if (getBooleanTag(persistentData, key)) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    private static void addPersistentProtectionTags(Object persistentData) throws ReflectiveOperationException {
        // putBoolean overwrites any earlier value, so these three flags always end up true.
        invoke(persistentData, "putBoolean", "no_charm", true);
        invoke(persistentData, "putBoolean", "no_mind_control", true);
        invoke(persistentData, "putBoolean", "no_possession", true);
    }

    private static void grantRandomResistanceSkills(Object entity, int modSize, boolean nightmareBoss) throws ReflectiveOperationException {
        // Nightmare bosses use the infernal count, so bosses and infernal mobs get the same number
        // of resistances.
        int resistanceCount = nightmareBoss ? NibInfernalCompatConfig.INSTANCE.infernalResistanceSkillCount.get()
                : modSize > 10 ? NibInfernalCompatConfig.INSTANCE.infernalResistanceSkillCount.get()
                : modSize > 5 ? NibInfernalCompatConfig.INSTANCE.ultraResistanceSkillCount.get()
                : NibInfernalCompatConfig.INSTANCE.eliteResistanceSkillCount.get();

        // A count of zero or less grants no resistances and skips the pool lookups.
        if (resistanceCount <= 0) {
            return;
        }

        List<String> pool = new ArrayList<>();
        NibInfernalCompatConfig.INSTANCE.resistanceSkillPool.get().forEach(value -> pool.add(String.valueOf(value)));
        List<String> filteredPool = new ArrayList<>();
        for (String id : pool) {
            if (!hasSkill(entity, id)) {
                filteredPool.add(id);
            }
        }
        Object random = invoke(entity, "getRandom");
        // The grant is capped at what is still available; for example, a count of 3 with 2 unheld
        // skills grants 2.
        int toGrant = Math.min(resistanceCount, filteredPool.size());
        for (int i = 0; i < toGrant; i++) {
            int index = (int) invoke(random, "nextInt", filteredPool.size());
            // Removing each pick draws without replacement, so no one pass grants the same entry
            // twice.
            String selected = filteredPool.remove(index);
            ensureSkill(entity, selected);
        }
    }

    private static boolean hasSkill(Object entity, String id) throws ReflectiveOperationException {
        Object skills = invokeStatic(SKILL_API, "getSkillsFrom", entity);
        Object skillId = invokeStatic("net.minecraft.resources.ResourceLocation", "tryParse", id);
        // The lookup result is treated as an Optional-like value whose isPresent answers the
        // question.
        Object result = invoke(skills, "getSkill", skillId);
        return (boolean) invoke(result, "isPresent");
    }

    private static void ensureSkill(Object entity, String id) throws ReflectiveOperationException {
        // The check runs first, so a skill the mob already holds skips the registry lookup.
        if (hasSkill(entity, id)) {
            return;
        }

        Object registryKey = invokeStatic(SKILL_API, "getRegistryKey");
        Object rootRegistry = getStatic("net.minecraft.core.registries.BuiltInRegistries", "REGISTRY");
        // The skill registry comes from the root registry, using the key that SkillAPI provides.
        Object registry = invoke(rootRegistry, "get", registryKey);
        Object skillId = invokeStatic("net.minecraft.resources.ResourceLocation", "tryParse", id);
        Object skill = invoke(registry, "get", skillId);
        // An id with no registered skill returns quietly, so one unknown config entry grants
        // nothing and throws nothing.
        if (skill == null) {
            return;
        }

        // This second ownership check goes through Tensura's SkillUtils before learnSkill is
        // called.
        boolean alreadyHas = (boolean) invokeStatic(SKILL_UTILS, "hasSkill", entity, skill);
        if (!alreadyHas) {
            invokeStatic(SKILL_HELPER, "learnSkill", entity, skill);
        }
    }

    private static boolean getBooleanTag(Object tag, String key) throws ReflectiveOperationException {
        // CompoundTag.getBoolean returns false for a missing key, so an absent flag reads as not
        // set.
        return (boolean) invoke(tag, "getBoolean", key);
    }

    private static Object getStatic(String className, String fieldName) throws ReflectiveOperationException {
        // getField finds only public fields, and get(null) requires the field to be static.
        return Class.forName(className).getField(fieldName).get(null);
    }

    private static Object invokeStatic(String className, String methodName, Object... args) throws ReflectiveOperationException {
        // The null target makes Method.invoke call the static method.
        return invoke(Class.forName(className), null, methodName, args);
    }

    private static boolean invokeBoolean(Object target, String methodName, Object... args) throws ReflectiveOperationException {
        return (boolean) invoke(target, methodName, args);
    }

    private static Object invoke(Object target, String methodName, Object... args) throws ReflectiveOperationException {
        // The lookup uses the runtime class, so public methods of subclasses and superclasses both
        // match.
        return invoke(target.getClass(), target, methodName, args);
    }

    private static Object invoke(Class<?> type, Object target, String methodName, Object... args) throws ReflectiveOperationException {
        Method method = findMethod(type, methodName, args);
        if (method == null) {
            // The message names the class, the method and the argument count, for example
            // "Foo#getEP/0".
            throw new NoSuchMethodException(type.getName() + "#" + methodName + "/" + args.length);
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException exception) {
            // A reflective cause is rethrown unwrapped; any other cause stays wrapped, and because
            // InvocationTargetException is itself reflective, onEntityJoin still logs it.
            if (exception.getCause() instanceof ReflectiveOperationException reflectiveOperationException) {
                throw reflectiveOperationException;
            }
            throw exception;
        }
    }

    // Matches on name and arguments; the first public overload that takes the arguments wins.
    private static Method findMethod(Class<?> type, String methodName, Object[] args) {
        // getMethods returns public methods, including inherited ones; Java does not fix their
        // order, so when two overloads both accept the arguments, either may be chosen.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length && accepts(method, args)) {
                return method;
            }
        }
        return null;
    }

    private static boolean accepts(Method method, Object[] args) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // wrap turns a primitive parameter into its boxed type, so a boxed argument such as
            // Integer 3 matches nextInt(int).
            Class<?> parameterType = MethodType.methodType(parameterTypes[i]).wrap().returnType();
            // A null argument matches any parameter type.
            if (args[i] != null && !parameterType.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
