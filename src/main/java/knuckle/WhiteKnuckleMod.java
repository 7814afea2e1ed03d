/*
 * Client-side climbing mode that the H key toggles. While it is on, each mouse press latches one
 * of two grip slots onto the block point under the crosshair, and each local player tick pulls the
 * player toward the latched points with a spring, adding a slight downward pull and steering
 * relative to where the player looks. The player's velocity is then damped and clamped. Static
 * fields carry the grip and stamina state from the input handlers to the tick handler, which
 * drains stamina and drops grips that drift too far.
 */
package knuckle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.lwjgl.glfw.GLFW;

@Mod("knuckle")
public class WhiteKnuckleMod {

    /**
     * Master switch; every handler except the H toggle does nothing while this is false.
     */
    public static boolean enabled = false;
    public static boolean rightGrabbing = false;
    public static boolean leftGrabbing = false;

    /**
     * Exact hit point on the grabbed block face; null whenever the matching grabbing flag is
     * false.
     */
    public static Vec3 rightGrabWorldPos = null;
    public static Vec3 leftGrabWorldPos = null;

    // Constants
    private static final double GRAB_DISTANCE = 5.0;        // Max grab range
    /**
     * Measured from the eye, while grabs reach up to GRAB_DISTANCE, so a grip taken 4.8 blocks
     * away is dropped on the next tick.
     */
    private static final double MAX_DISTANCE = 4.5;         // Max distance before break
    /**
     * The pull grows linearly with distance, so a point 3 blocks from the feet adds 3 * 0.08 =
     * 0.24 blocks per tick toward it.
     */
    private static final double SPRING_CONSTANT = 0.08;     // Grab strength
    private static final double DAMPING = 0.9;              // Velocity damping per tick
    private static final double MAX_SPEED = 1.2;            // Absolute speed clamp
    private static final double PLAYER_CONTROL_FORCE = 0.12; // Movement control
    private static final double GRAVITY_PULL = 0.02;        // Small downward pull while grabbing
    private static final double MAX_STAMINA = 100.0;
    /**
     * From full, continuous holding lasts 100 / 0.4 = 250 ticks before the grip breaks.
     */
    private static final double STAMINA_DRAIN = 0.4;        // Per tick while grabbing
    private static final double STAMINA_REGEN = 0.3;        // Per tick while on ground

    /**
     * Every new grab or release resets this to full, so regeneration only matters after stamina
     * has run out.
     */
    private static double stamina = MAX_STAMINA;
    /**
     * Counts only the ticks that reach the physics step, so it paces particles rather than game
     * time.
     */
    private int particleTickCounter = 0;

    public WhiteKnuckleMod() {
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.Key event) {
        // Keys typed into chat or any other open screen are ignored.
        if (Minecraft.getInstance().screen != null) return;
        if (event.getKey() == GLFW.GLFW_KEY_H && event.getAction() == GLFW.GLFW_PRESS) {
            enabled = !enabled;
            if (!enabled) {
                // Reset all state when disabled
                rightGrabbing = false;
                leftGrabbing = false;
                rightGrabWorldPos = null;
                leftGrabWorldPos = null;
                stamina = MAX_STAMINA;
            }
        }

        // Space only acts while at least one hand holds on; it drops both hands and adds 0.5
        // upward velocity as a jump off the wall.
        if (enabled && event.getKey() == GLFW.GLFW_KEY_SPACE && event.getAction() == GLFW.GLFW_PRESS) {
            if (rightGrabbing || leftGrabbing) {
                rightGrabbing = false;
                leftGrabbing = false;
                rightGrabWorldPos = null;
                leftGrabWorldPos = null;
                
                // Give player a small upward boost when jumping off walls
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null) {
                    mc.player.setDeltaMovement(mc.player.getDeltaMovement().add(0, 0.5, 0));
                }
                stamina = MAX_STAMINA;
            }
        }
    }

    @SubscribeEvent
    public void onRenderHand(RenderHandEvent event) {
        if (enabled) {
            // Hides the first-person hand while the mode is active.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onMouseButton(InputEvent.MouseButton.Pre event) {
        // Only presses count, so holding a button does not toggle the grip again on release.
        if (!enabled || Minecraft.getInstance().screen != null) return;
        
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        
        int button = event.getButton();
        // The left button drives the rightGrabbing slot and the right button drives the
        // leftGrabbing slot.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            toggleGrab(true);
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            toggleGrab(false);
        }
    }

    /**
     * Flips one hand between holding and free; a second press on a held hand releases it instead
     * of re-aiming.
     */
    private void toggleGrab(boolean right) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        boolean isGrabbing = right ? rightGrabbing : leftGrabbing;

        if (isGrabbing) {
            // Release
            if (right) {
                rightGrabbing = false;
                rightGrabWorldPos = null;
            } else {
                leftGrabbing = false;
                leftGrabWorldPos = null;
            }
            stamina = MAX_STAMINA;
            return;
        }

        // Trace to find target
        HitResult hitResult = player.pick(GRAB_DISTANCE, 1.0f, false);
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            Vec3 hitVec = hitResult.getLocation();

            if (right) {
                rightGrabbing = true;
                rightGrabWorldPos = hitVec;
            } else {
                leftGrabbing = true;
                leftGrabWorldPos = hitVec;
            }
            stamina = MAX_STAMINA;
        }
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // The tick event fires for every player on both logical sides, so only the local client
        // player is simulated here.
        if (!player.level().isClientSide() || player != Minecraft.getInstance().player) {
            return;
        }

        if (!enabled) {
            return;
        }

        // A hand counts only if its flag is set and its point is non-null.
        boolean hasRight = rightGrabbing && rightGrabWorldPos != null;
        boolean hasLeft = leftGrabbing && leftGrabWorldPos != null;
        boolean isGrabbing = hasRight || hasLeft;

        // Stamina Logic
        if (isGrabbing) {
            stamina -= STAMINA_DRAIN;
            // Exhaustion drops both hands at once and clears the local copies, so the following
            // checks skip the physics step this tick.
            if (stamina <= 0) {
                stamina = 0;
                rightGrabbing = false;
                leftGrabbing = false;
                rightGrabWorldPos = null;
                leftGrabWorldPos = null;
                isGrabbing = false;
                hasRight = false;
                hasLeft = false;
                
                // Give player a soft push when running out of stamina
                player.setDeltaMovement(player.getDeltaMovement().add(0, 0.1, 0));
            }
        } else if (player.onGround()) {
            // Regeneration happens only on the ground while not holding, capped at 100; refilling
            // from 0 takes about 334 ticks.
            stamina = Math.min(MAX_STAMINA, stamina + STAMINA_REGEN);
        }

        if (!isGrabbing) {
            return;
        }

        // Check Length
        Vec3 eyePos = player.getEyePosition(1.0f);
        // Each hand is checked separately, so one hand can let go while the other keeps holding.
        if (hasRight && eyePos.distanceTo(rightGrabWorldPos) > MAX_DISTANCE) {
            rightGrabbing = false;
            rightGrabWorldPos = null;
            hasRight = false;
            stamina = MAX_STAMINA;
        }
        if (hasLeft && eyePos.distanceTo(leftGrabWorldPos) > MAX_DISTANCE) {
            leftGrabbing = false;
            leftGrabWorldPos = null;
            hasLeft = false;
            stamina = MAX_STAMINA;
        }

        if (!hasRight && !hasLeft) {
            return;
        }

        // Calculate Physics
        Vec3 playerPos = player.position();
        Vec3 totalForce = Vec3.ZERO;

        // Spring force from each grabbed point
        if (hasRight) {
            // The spring pulls from the feet position, while the break check above uses the eyes.
            Vec3 toGrab = rightGrabWorldPos.subtract(playerPos);
            double dist = toGrab.length();
            // Skips normalizing a near-zero vector when the player already sits on the grab point.
            if (dist > 0.01) {
                Vec3 forceDir = toGrab.normalize();
                double springForce = dist * SPRING_CONSTANT;
                totalForce = totalForce.add(forceDir.scale(springForce));
            }
        }

        if (hasLeft) {
            Vec3 toGrab = leftGrabWorldPos.subtract(playerPos);
            double dist = toGrab.length();
            if (dist > 0.01) {
                Vec3 forceDir = toGrab.normalize();
                double springForce = dist * SPRING_CONSTANT;
                totalForce = totalForce.add(forceDir.scale(springForce));
            }
        }

        // Slight downward pull
        totalForce = totalForce.add(0, -GRAVITY_PULL, 0);

        // Player Movement Control
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer localPlayer = mc.player;
        if (localPlayer != null) {
            Options options = mc.options;
            boolean forward = options.keyUp.isDown();
            boolean backward = options.keyDown.isDown();
            boolean strafeLeft = options.keyLeft.isDown();
            boolean strafeRight = options.keyRight.isDown();

            if (forward || backward || strafeLeft || strafeRight) {
                // Get where the player is looking
                Vec3 lookVec = localPlayer.getViewVector(1.0f);
                // Get the right vector for strafing (cross product of look vector and up)
                Vec3 rightVec = lookVec.cross(new Vec3(0, 1, 0)).normalize();
                
                Vec3 moveDir = Vec3.ZERO;
                
                if (forward) moveDir = moveDir.add(lookVec.scale(0.5));
                if (backward) moveDir = moveDir.add(lookVec.scale(-0.5));
                if (strafeLeft) moveDir = moveDir.add(rightVec.scale(-0.5));
                if (strafeRight) moveDir = moveDir.add(rightVec.scale(0.5));
                
                // If looking up and moving forward, allow some vertical reach
                if (forward && lookVec.y > 0.1) {
                    moveDir = moveDir.add(new Vec3(0, lookVec.y * 0.3, 0));
                }
                
                totalForce = totalForce.add(moveDir.scale(PLAYER_CONTROL_FORCE));
            }
        }

        // Apply Forces
        Vec3 vel = player.getDeltaMovement();
        Vec3 newVel = vel.add(totalForce);

        // Damping
        newVel = newVel.scale(DAMPING);

        // Hard Speed Clamp
        double speed = newVel.length();
        // Only the magnitude is capped; the direction is kept, so a speed of 2.0 becomes 1.2 along
        // the same heading.
        if (speed > MAX_SPEED) {
            newVel = newVel.normalize().scale(MAX_SPEED);
        }

        player.setDeltaMovement(newVel);
        // Resetting each held tick keeps fall damage from building up while hanging.
        player.fallDistance = 0;

        // Spawn particles at grab points
        particleTickCounter++;
        // One burst every third physics tick: one end rod at the point and two glow particles
        // scattered within 0.15 on each axis.
        if (particleTickCounter % 3 == 0) { // Spawn every 3 ticks
            if (hasRight) {
                spawnParticleAt(player, rightGrabWorldPos);
            }
            if (hasLeft) {
                spawnParticleAt(player, leftGrabWorldPos);
            }
        }
    }

    private void spawnParticleAt(Player player, Vec3 pos) {
        // Particles are only added on the client level; on the server nothing is spawned.
        if (player.level().isClientSide()) {
            // Create particle at the grab point
            player.level().addParticle(
                ParticleTypes.END_ROD,
                pos.x, pos.y, pos.z,
                0, 0, 0
            );
            
            // Add some extra sparkle particles around it
            for (int i = 0; i < 2; i++) {
                double offsetX = (Math.random() - 0.5) * 0.3;
                double offsetY = (Math.random() - 0.5) * 0.3;
                double offsetZ = (Math.random() - 0.5) * 0.3;
                player.level().addParticle(
                    ParticleTypes.GLOW,
                    pos.x + offsetX, pos.y + offsetY, pos.z + offsetZ,
                    0, 0, 0
                );
            }
        }
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (enabled) {
            // Clicks serve as grab inputs while the mode is on, so block breaking is cancelled.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (enabled) {
            // Block use and placement are blocked for the same reason.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (enabled) {
            // Item use from a right click is blocked as well, so the right button only grabs.
            event.setCanceled(true);
        }
    }
}
