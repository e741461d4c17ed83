// Stand-in for Forge's InputEvent: key and mouse presses, which the host posts as cancelable events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        public final String key;

        public Key(String key) {
            this.key = key;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    public static class MouseButton extends InputEvent {
        public final int button;

        public MouseButton(int button) {
            this.button = button;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }
}
