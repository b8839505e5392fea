// Stand-in for Tensura's TensuraStorages: each mob's EP storage.
package io.github.manasmods.tensura.storage;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraStorages {
    private static final Map<LivingEntity, ExistenceStorage> STORAGES = new WeakHashMap<>();

    private TensuraStorages() {
    }

    public static ExistenceStorage getExistenceFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, key -> new ExistenceStorage());
    }
}
