// Stand-in for Minecraft's Level: the solid block cells, as List.of(x, y, z), that the host fills, and the particles spawned
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.particles.ParticleTypes;

public class Level {
    public final Set<List<Integer>> solid = new HashSet<>();
    public final List<Particle> particles = new ArrayList<>();
    private final boolean clientSide;

    public record Particle(ParticleTypes type, double x, double y, double z) {
    }

    /**
     * Only the client-side flag is taken, where Minecraft's Level constructor needs much more.
     */
    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }

    /**
     * The type and position are kept and the velocity dropped; Minecraft's client level passes all
     * of it to the particle engine.
     */
    public void addParticle(ParticleTypes type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z));
    }
}
