// Stand-in for Minecraft's Player: a body in a level that the host places, aims (degrees, yRot 0 faces +z) and grounds
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Player {
    public float fallDistance;

    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;

    public Player(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public Vec3 position() { return position; }

    public void setPos(Vec3 position) { this.position = position; }

    /**
     * Ignores partialTick and pose and adds a fixed 1.62, unlike Minecraft, which interpolates and
     * uses the pose's eye height.
     */
    public Vec3 getEyePosition(float partialTick) { return position.add(0, 1.62, 0); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * Ignores fluids, unlike Minecraft, and treats solid cells as full cubes.
     */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 view = getViewVector(partialTick);
        for (double t = 0; t <= distance; t += 0.001) {
            Vec3 at = from.add(view.scale(t));
            if (level.solid.contains(List.of((int) Math.floor(at.x), (int) Math.floor(at.y), (int) Math.floor(at.z)))) {
                return new HitResult(at, HitResult.Type.BLOCK);
            }
        }
        return new HitResult(from.add(view.scale(distance)), HitResult.Type.MISS);
    }
}
