// Stand-in for the Minecraft server's internals (v1_8_R3): a packet sent to a client.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
