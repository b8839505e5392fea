// Stand-in for Minecraft's ResourceLocation: a namespace:path id, equal by value.
package net.minecraft.resources;

import java.util.regex.Pattern;

public record ResourceLocation(String namespace, String path) {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // Unchecked here; Minecraft's throws on invalid characters.
        return new ResourceLocation(namespace, path);
    }

    // Null for an id that is not valid; an id without a namespace is in minecraft's.
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return NAMESPACE.matcher(namespace).matches() && PATH.matcher(path).matches() ? new ResourceLocation(namespace, path) : null;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
