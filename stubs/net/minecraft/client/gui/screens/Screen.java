// Stand-in for the game's Screen: an open menu such as the inventory; nothing of it is drawn here.
package net.minecraft.client.gui.screens;

public class Screen {
}
