// Stand-in for Minecraft's client: the one instance, its player (null until the host puts one in a world), screen (null while playing) and options
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    /**
     * This is typed Object, not Screen as in Minecraft, so a plain string counts as open.
     */
    public Object screen;
    public final Options options = new Options();

    public static Minecraft getInstance() { return INSTANCE; }
}
