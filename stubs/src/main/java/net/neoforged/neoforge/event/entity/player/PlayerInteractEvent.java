// Stand-in for NeoForge's PlayerInteractEvent: cancelling one stops the vanilla click
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Unlike NeoForge's, these carry no player, hand or position.
 */
public abstract class PlayerInteractEvent extends Event {

    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
    }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
    }
}
