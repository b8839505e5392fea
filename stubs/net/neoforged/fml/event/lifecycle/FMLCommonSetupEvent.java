// Stand-in for FML's FMLCommonSetupEvent, posted on the mod bus.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public final class FMLCommonSetupEvent extends Event {
}
