/*
 * Tests WhiteKnuckleMod by posting NeoForge input, tick, render and interaction events on the bus,
 * then reading the mod's static fields and the player and level. Each test builds a new mod, level
 * and client player, but the Minecraft instance and the mod's statics carry over from earlier
 * tests, so setUp rebuilds the wall and player and presses H before each test. The helpers post
 * events, and grab anchors grips in a wall one cell wide straight ahead; the tests then tick and
 * check velocity, grips and particles.
 */
package knuckle;

import static knuckle.WhiteKnuckleMod.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WhiteKnuckleModTest {
    final Minecraft mc = Minecraft.getInstance();
    final WhiteKnuckleMod mod = new WhiteKnuckleMod();
    final Level level = new Level(true);

    // A wall in the cells z = 3; the player at (0.5, 64, 0.5) faces it, its eyes aim at (0.5, 65.62, 3)
    @BeforeEach
    void setUp() {
        for (int y = 60; y < 72; y++) {
            level.solid.add(List.of(0, y, 3));
        }
        mc.player = new LocalPlayer(level);
        mc.player.setPos(new Vec3(0.5, 64, 0.5));
        mc.options.keyUp.setDown(false);
        mc.screen = null;
        enabled = true;
        key(GLFW_KEY_H); // off, with grips and stamina reset
    }

    /**
     * Unregistering this test's mod keeps earlier instances off the static bus, so each posted
     * event reaches one handler.
     */
    @AfterEach
    void tearDown() {
        NeoForge.EVENT_BUS.unregister(mod);
    }

    /**
     * The bus hands back the event it posted, so callers can read isCanceled afterwards.
     */
    static <T extends Event> T post(T event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    static void key(int key) {
        post(new InputEvent.Key(key, GLFW_PRESS));
    }

    static void click(int button) {
        post(new InputEvent.MouseButton.Pre(button, GLFW_PRESS));
    }

    /**
     * Unlike a real game loop, this never moves the player, so each tick starts from the same
     * position.
     */
    Vec3 tick() {
        post(new PlayerTickEvent.Post(mc.player));
        return mc.player.getDeltaMovement();
    }

    /**
     * Checks the flags and the anchors, so a release that clears only one of them still fails the
     * assertions.
     */
    static boolean holding() {
        return rightGrabbing || leftGrabbing || rightGrabWorldPos != null || leftGrabWorldPos != null;
    }

    // Turns the mode on and grabs the wall with the right grip, and if both, with the left one higher up
    void grab(boolean both) {
        key(GLFW_KEY_H);
        click(GLFW_MOUSE_BUTTON_LEFT);
        if (both) {
            // Pitch -30 gives the view (0, 0.5, 0.866); from the eyes the ray reaches z = 3 after
            // about 2.89 blocks, at y ≈ 67.06, inside the wall's rows 60 to 71.
            mc.player.setRot(0, -30);
            click(GLFW_MOUSE_BUTTON_RIGHT);
        }
        // A left click sets the right grip and a right click the left one.
        assertTrue(rightGrabbing && leftGrabbing == both);
    }

    @Test
    void toggle() {
        grab(true);
        key(GLFW_KEY_H);
        assertFalse(enabled || holding());
    }

    @Test
    void grabAndRelease() {
        // setUp left the mode off, so this click must not grab.
        click(GLFW_MOUSE_BUTTON_LEFT); // mode off
        assertFalse(holding());
        grab(false);
        // At pitch 0 the ray runs along +z from the eyes, and pick samples every 0.001, which is
        // why the tolerance is 0.001.
        assertEquals(0, rightGrabWorldPos.distanceTo(new Vec3(0.5, 65.62, 3)), 0.001);
        click(GLFW_MOUSE_BUTTON_LEFT);
        assertFalse(holding());
        // Straight up there is no solid cell, so pick misses and the click must grab nothing.
        mc.player.setRot(0, -90); // the sky
        click(GLFW_MOUSE_BUTTON_RIGHT);
        assertFalse(holding());
    }

    @Test
    void climb() {
        grab(false);
        // A nonzero fall distance, which the grip tick must reset to 0.
        mc.player.fallDistance = 3;
        Vec3 pull = tick();
        assertTrue(pull.y > 0 && pull.z > 0);
        assertEquals(0, mc.player.fallDistance);
        tick();
        assertTrue(level.particles.isEmpty());
        tick();
        assertEquals(List.of(ParticleTypes.END_ROD, ParticleTypes.GLOW, ParticleTypes.GLOW),
            level.particles.stream().map(Level.Particle::type).toList());

        // W adds the view vector (0, 0, 1) * 0.5 * 0.12, damped by 0.9
        mc.player.setDeltaMovement(Vec3.ZERO);
        // Subtracting this baseline removes the grip's own pull, leaving only W's share.
        Vec3 still = tick();
        mc.player.setDeltaMovement(Vec3.ZERO);
        mc.options.keyUp.setDown(true);
        assertEquals(0, tick().subtract(still).distanceTo(new Vec3(0, 0, 0.054)), 1e-9);
    }

    @Test
    void keysAndClicksInAScreenChangeNothing() {
        grab(false);
        // With a screen open, the assertion requires H and the click to leave the mode and grip
        // unchanged.
        mc.screen = "chat";
        key(GLFW_KEY_H);
        click(GLFW_MOUSE_BUTTON_LEFT);
        assertTrue(enabled && rightGrabbing);
    }

    @Test
    void jumpOff() {
        grab(true);
        // Space must release both grips and set vertical velocity to 0.5.
        key(GLFW_KEY_SPACE);
        assertFalse(holding());
        assertEquals(0.5, mc.player.getDeltaMovement().y, 1e-9);
    }

    @Test
    void handAndVanillaClicksCancelledOnlyWhileOn() {
        // Sets enabled directly, without H, so no grip exists; each event must be cancelled
        // exactly when the mode is on.
        for (boolean on : new boolean[] {false, true}) {
            enabled = on;
            assertEquals(on, post(new RenderHandEvent()).isCanceled());
            assertEquals(on, post(new PlayerInteractEvent.LeftClickBlock()).isCanceled());
            assertEquals(on, post(new PlayerInteractEvent.RightClickBlock()).isCanceled());
            assertEquals(on, post(new PlayerInteractEvent.RightClickItem()).isCanceled());
        }
    }

    @Test
    void speedCap() {
        grab(false);
        // A speed of 5 along z must be clamped to a length of 1.2 after one tick.
        mc.player.setDeltaMovement(new Vec3(0, 0, 5));
        assertEquals(1.2, tick().length(), 1e-9);
    }

    @Test
    void gripBreaksPast4point5FromTheEyes() {
        grab(false);
        // The eyes at (0.5, 65.62, -1.6) are 4.6 from the anchor at (0.5, 65.62, 3), past the
        // limit, so the grip breaks and no pull is added.
        mc.player.setPos(new Vec3(0.5, 64, -1.6));
        assertEquals(Vec3.ZERO, tick());
        assertNull(rightGrabWorldPos);
    }

    @Test
    void staminaRunsOutAfter250Ticks() {
        grab(true);
        // The first 249 ticks must keep both grips; the 250th releases them.
        for (int i = 0; i < 249; i++) {
            tick();
        }
        assertTrue(rightGrabbing && leftGrabbing);
        mc.player.setDeltaMovement(Vec3.ZERO);
        assertEquals(0.1, tick().y, 1e-9);
        assertFalse(holding());
    }

    @Test
    void otherPlayersTickChangesNothing() {
        grab(false);
        // A plain Player, not the client's, whose tick must leave its velocity, the particles and
        // the grip untouched.
        Player other = new Player(level);
        post(new PlayerTickEvent.Post(other));
        assertEquals(Vec3.ZERO, other.getDeltaMovement());
        assertTrue(level.particles.isEmpty() && rightGrabbing);
    }
}
