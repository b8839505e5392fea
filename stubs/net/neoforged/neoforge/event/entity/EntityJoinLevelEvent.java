// Stand-in for NeoForge's EntityJoinLevelEvent, posted on the game bus.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's event, this stub cannot be cancelled and carries no level.
 */
public final class EntityJoinLevelEvent extends Event {
    private final LivingEntity entity;

    public EntityJoinLevelEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
