// Stand-in for Minecraft's BlockHitResult: a ray's hit on a block
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    public BlockHitResult(Vec3 location, Type type) {
        super(location, type);
    }
}
