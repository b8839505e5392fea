// Stand-in for Infernal Mobs' InfernalMobsCore: which mobs it made elite.
package atomicstryker.infernalmobs.common;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class InfernalMobsCore {
    private static final Map<LivingEntity, MobModifier> MODIFIERS = new WeakHashMap<>();

    private InfernalMobsCore() {
    }

    // Null when the mob has no modifiers.
    public static MobModifier getMobModifiers(LivingEntity entity) {
        return MODIFIERS.get(entity);
    }

    public static void setMobModifiers(LivingEntity entity, MobModifier modifier) {
        MODIFIERS.put(entity, modifier);
    }
}
