/*
 * Entry point that the mod loader constructs with the mod event bus and container. It registers a
 * common-setup listener and the server config for the infernal compat settings. It starts the
 * client bootstrap only on the client. The id helper builds resource locations in this mod's
 * namespace.
 */
package com.github.ixrotro.nib;

import com.github.ixrotro.nib.client.NibClient;
import com.github.ixrotro.nib.config.NibInfernalCompatConfig;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(NibMod.MODID)
public final class NibMod {
    public static final String MODID = "nib";
    public static final Logger LOGGER = LogUtils.getLogger();

    public NibMod(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::onCommonSetup);
        // The file name is relative, so the settings land in a nightmare subfolder under the name
        // infernal_mobs_compat.toml.
        modContainer.registerConfig(ModConfig.Type.SERVER, NibInfernalCompatConfig.SPEC, "nightmare/infernal_mobs_compat.toml");

        // A dedicated server skips this branch, so the client bootstrap never runs there.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NibClient.init(modEventBus);
        }

        LOGGER.info("Loading {}.", MODID);
    }

    /**
     * For example, id("foo") gives the location nib:foo.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("{} common setup complete.", MODID);
    }
}
