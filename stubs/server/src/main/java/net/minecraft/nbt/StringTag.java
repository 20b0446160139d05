/* Stand-in for Minecraft's net.minecraft.nbt.StringTag. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag extends Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    public String getAsString() { return value; }

    @Override public byte getId() { return TAG_STRING; }

    @Override void write(DataOutput out) throws IOException { out.writeUTF(value); }

    /**
     * Minecraft also escapes backslashes and may use single quotes.
     */
    @Override public String toString() { return "\"" + value.replace("\"", "\\\"") + "\""; }
}
