// Stand-in for NeoForge's InputEvent: key and mouse button input posted by the client
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {

    /**
     * Key has no scan code or modifiers, unlike NeoForge's, which also reports them.
     */
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() { return key; }

        public int getAction() { return action; }
    }

    public abstract static class MouseButton extends InputEvent {

        public static class Pre extends MouseButton implements ICancellableEvent {
            private final int button;
            private final int action;

            public Pre(int button, int action) {
                this.button = button;
                this.action = action;
            }

            public int getButton() { return button; }

            public int getAction() { return action; }
        }
    }
}
