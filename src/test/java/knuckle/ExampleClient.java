package knuckle;

import static org.lwjgl.glfw.GLFW.*;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

// Plays the NeoForge client's part: builds a world, loads the mod and posts a player's events to it
public class ExampleClient {
    /**
     * The level is built client side, so its isClientSide() returns true.
     */
    static final LocalPlayer player = new LocalPlayer(new Level(true));

    public static void main(String[] args) {
        // A wall 5 wide and 12 high, 2.5 blocks in front of the player, who stands facing it
        for (int x = -2; x <= 2; x++) {
            for (int y = 64; y < 76; y++) {
                player.level().solid.add(List.of(x, y, 3));
            }
        }
        player.setPos(new Vec3(0.5, 64, 0.5));
        player.setOnGround(true);
        Minecraft mc = Minecraft.getInstance();
        mc.player = player;
        new WhiteKnuckleMod();
        // The lookup works only because Mod is kept at run time; without that it would give null
        // and this line would throw.
        System.out.println("loaded mod " + WhiteKnuckleMod.class.getAnnotation(Mod.class).value());

        post("H", new InputEvent.Key(GLFW_KEY_H, GLFW_PRESS));
        post("left click at the wall", new InputEvent.MouseButton.Pre(GLFW_MOUSE_BUTTON_LEFT, GLFW_PRESS));
        // Pitch -40 tilts the view up. From the eyes at (0.5, 65.62, 0.5) the ray meets the wall
        // near (0.5, 67.72, 3).
        player.setRot(0, -40);
        post("right click higher up", new InputEvent.MouseButton.Pre(GLFW_MOUSE_BUTTON_RIGHT, GLFW_PRESS));

        // Each tick the game moves the player by its delta movement, then posts the tick
        mc.options.keyUp.setDown(true);
        for (int tick = 1; tick <= 20; tick++) {
            Vec3 v = player.getDeltaMovement();
            Vec3 pos = player.position().add(v);
            if (pos.z > 2.7) { // the wall stops the centre 0.3 short
                pos = new Vec3(pos.x, pos.y, 2.7);
                // Zeroing z keeps the speed from building up against the wall on later ticks.
                player.setDeltaMovement(new Vec3(v.x, v.y, 0));
            }
            player.setPos(pos);
            // A null step prints nothing, so only every fifth tick is shown.
            post(tick % 5 == 0 ? "tick " + tick + ", W held" : null, new PlayerTickEvent.Post(player));
        }
        mc.options.keyUp.setDown(false);

        System.out.println("hand hidden: " + post(null, new RenderHandEvent())
            + ", right click on a block cancelled: " + post(null, new PlayerInteractEvent.RightClickBlock()));
        post("Space", new InputEvent.Key(GLFW_KEY_SPACE, GLFW_PRESS));
        post("H", new InputEvent.Key(GLFW_KEY_H, GLFW_PRESS));
    }

    // Posts the event and prints the step's outcome; true if it was cancelled
    static boolean post(String step, Event event) {
        // Handlers run before the print, so the line shows the state they leave.
        NeoForge.EVENT_BUS.post(event);
        if (step != null) {
            // The particle count is the running total, because the list is never cleared.
            System.out.printf("%-22s mode %-5s grips %s %s  position %s  velocity %s  particles %d%n", step,
                WhiteKnuckleMod.enabled, show(WhiteKnuckleMod.rightGrabWorldPos), show(WhiteKnuckleMod.leftGrabWorldPos),
                show(player.position()), show(player.getDeltaMovement()), player.level().particles.size());
        }
        // Events that are not cancellable, such as key and tick events, always report false.
        return event instanceof ICancellableEvent cancellable && cancellable.isCanceled();
    }

    static String show(Vec3 v) {
        return v == null ? "-" : String.format("(%.2f %.2f %.2f)", v.x, v.y, v.z);
    }
}
