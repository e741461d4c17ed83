// Stand-in for the game's SynchedEntityData: an entity's values kept in step with clients.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Map<Integer, Object> values = new HashMap<>();

    /**
     * Ids here are counted per exact owner class, starting at 0, and values are only stored, never
     * marked dirty or sent to clients; the game starts a subclass's ids after those of its
     * superclasses.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = ID_COUNTS.merge(owner, 1, Integer::sum) - 1;
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.id());
        }
        values.put(key.id(), key.serializer().type.cast(value));
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Unknown data id " + key.id());
        }
        values.put(key.id(), key.serializer().type.cast(value));
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return key.serializer().type.cast(values.get(key.id()));
    }
}
