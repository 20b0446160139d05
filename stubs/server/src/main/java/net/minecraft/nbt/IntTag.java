/* Stand-in for Minecraft's net.minecraft.nbt.IntTag. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends Tag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    /**
     * Always builds a new tag, where Minecraft reuses cached tags for small values.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }

    public int getAsInt() { return value; }

    @Override public byte getId() { return TAG_INT; }

    @Override void write(DataOutput out) throws IOException { out.writeInt(value); }

    @Override public String toString() { return String.valueOf(value); }
}
