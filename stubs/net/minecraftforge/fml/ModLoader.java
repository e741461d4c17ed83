// Stand-in for Forge's mod loader (the host's part): builds the mods found beside META-INF/mods.toml.
package net.minecraftforge.fml;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    /**
     * Builds each @Mod class with its own mod bus, registers each @Mod.EventBusSubscriber class on
     * the bus it names when its side matches, then fires registration, common setup and, on a
     * client (whose Minecraft must exist), renderer registration.
     */
    public static void load(Dist dist) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (java.net.URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }

        Map<String, IEventBus> modBuses = new LinkedHashMap<>();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                IEventBus modBus = new IEventBus();
                // A repeated mod id replaces the earlier bus in this map, so that mod's bus
                // receives none of the lifecycle events posted below; Forge reports duplicate mods
                // as a loading error instead.
                modBuses.put(mod.value(), modBus);
                FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
                type.getDeclaredConstructor().newInstance();
                FMLJavaModLoadingContext.set(null);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                Class.forName(type.getName(), true, loader);
                boolean modBus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD;
                (modBus ? modBuses.get(subscriber.modid()) : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (IEventBus modBus : modBuses.values()) {
            // One RegisterEvent per mod bus, carrying no registry key; Forge posts a separate
            // RegisterEvent for each registry.
            modBus.post(new RegisterEvent());
            modBus.post(new FMLCommonSetupEvent());
            if (dist == Dist.CLIENT) {
                modBus.post(new EntityRenderersEvent.RegisterRenderers(Minecraft.m_91087_().entityRenderDispatcher));
            }
        }
    }
}
