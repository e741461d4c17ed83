// Stand-in for the game's EntityDataSerializer: the value type of one kind of synced data.
package net.minecraft.network.syncher;

public class EntityDataSerializer<T> {
    final Class<T> type;

    EntityDataSerializer(Class<T> type) {
        this.type = type;
    }
}
