/* Stand-in for Minecraft's net.minecraft.nbt.ListTag: NBT values of one type, in order. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends Tag {
    private final List<Tag> items = new ArrayList<>();
    private byte type = TAG_END;

    public boolean add(Tag tag) {
        if (tag == null) throw new IllegalArgumentException("null tag");
        if (type == TAG_END) type = tag.getId();
        else if (tag.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        return items.add(tag);
    }

    public int size() { return items.size(); }

    public Tag get(int index) { return items.get(index); }

    public byte getElementType() { return type; }

    @Override public byte getId() { return TAG_LIST; }

    @Override void write(DataOutput out) throws IOException {
        out.writeByte(items.isEmpty() ? TAG_END : type);
        out.writeInt(items.size());
        for (Tag t : items) t.write(out);
    }

    /**
     * Prints Java list text, with a space after each comma, not Minecraft's SNBT form.
     */
    @Override public String toString() { return items.toString(); }
}
