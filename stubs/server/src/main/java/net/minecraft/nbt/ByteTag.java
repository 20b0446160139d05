/* Stand-in for Minecraft's net.minecraft.nbt.ByteTag. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends Tag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    /**
     * Builds a new tag on each call, where Minecraft hands back a cached tag for each byte value.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public byte getAsByte() { return value; }

    @Override public byte getId() { return TAG_BYTE; }

    @Override void write(DataOutput out) throws IOException { out.writeByte(value); }

    @Override public String toString() { return value + "b"; }
}
