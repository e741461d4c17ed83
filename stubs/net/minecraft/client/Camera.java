// Stand-in for the game's Camera: the entity it follows and the angles it looks at.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private Entity entity;
    private float yaw;
    private float pitch;

    public Entity m_90592_() {
        return entity;
    }

    public void setup(Entity entity, float yaw, float pitch) {
        this.entity = entity;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }
}
