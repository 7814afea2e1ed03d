// Stand-in for Minecraft's ParticleTypes: the particles the mod spawns
package net.minecraft.core.particles;

/**
 * This is an enum of two, while Minecraft's ParticleTypes is a class of many constant fields.
 */
public enum ParticleTypes {
    END_ROD, GLOW
}
