// Stand-in for the Minecraft server's internals (v1_8_R3): chat text.
package net.minecraft.server.v1_8_R3;

public interface IChatBaseComponent {
	String getText();
}
