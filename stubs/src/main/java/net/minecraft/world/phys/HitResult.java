// Stand-in for Minecraft's HitResult: what a ray met, and where
package net.minecraft.world.phys;

/**
 * Minecraft's HitResult is abstract and its Type also has ENTITY; this one never reports entities.
 */
public class HitResult {
    private final Vec3 location;
    private final Type type;

    public enum Type { MISS, BLOCK }

    public HitResult(Vec3 location, Type type) {
        this.location = location;
        this.type = type;
    }

    public Type getType() { return type; }

    public Vec3 getLocation() { return location; }
}
