// Stand-in for the game's ChatFormatting: the colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED, YELLOW, GOLD, AQUA, GRAY, WHITE, BOLD
}
