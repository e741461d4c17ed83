// Stand-in for Forge's AddReloadListenerEvent: fired when the server (re)loads its resources.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
}
