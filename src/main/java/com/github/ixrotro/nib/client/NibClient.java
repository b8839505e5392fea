/*
 * Client-side bootstrap that the mod constructor calls only on the client; it logs a ready
 * message.
 */
package com.github.ixrotro.nib.client;

import com.github.ixrotro.nib.NibMod;

import net.neoforged.bus.api.IEventBus;

public final class NibClient {
    private NibClient() {
    }

    public static void init(IEventBus modEventBus) {
        NibMod.LOGGER.info("{} client bootstrap ready.", NibMod.MODID);
    }
}
