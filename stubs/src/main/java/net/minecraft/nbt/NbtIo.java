// Stand-in of the game's NbtIo for this project.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip'd binary NBT of the stand-in's own design. Root: type byte 10, name (UTF, ""), payload.
 * Compound payload: (type byte, name, payload)* then type 0. List payload: int count, then (type byte, payload)*.
 * Types: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound.
 */
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new GZIPOutputStream(Files.newOutputStream(file))))) {
            out.writeByte(10);
            out.writeUTF("");
            write(out, tag);
        }
    }

    /**
     * The accounter is ignored, so no read limit applies here, whereas the game's accounter counts
     * bytes and nesting and throws past its quota.
     */
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(Files.newInputStream(file))))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
            in.readUTF();
            CompoundTag root = (CompoundTag) read(in, 10, 0);
            // Reading on to the end makes the gzip stream check its trailer (CRC, size).
            if (in.read() != -1) throw new IOException("Trailing data after the root tag");
            return root;
        }
    }

    private static int id(Tag tag) throws IOException {
        return switch (tag) {
            case ByteTag t -> 1;
            case IntTag t -> 3;
            case LongTag t -> 4;
            case FloatTag t -> 5;
            case DoubleTag t -> 6;
            case StringTag t -> 8;
            case ListTag t -> 9;
            case CompoundTag t -> 10;
            default -> throw new IOException("Cannot write tag " + tag.getClass().getName());
        };
    }

    private static void write(DataOutputStream out, Tag tag) throws IOException {
        switch (tag) {
            case ByteTag t -> out.writeByte(t.value());
            case IntTag t -> out.writeInt(t.value());
            case LongTag t -> out.writeLong(t.value());
            case FloatTag t -> out.writeFloat(t.value());
            case DoubleTag t -> out.writeDouble(t.value());
            case StringTag t -> out.writeUTF(t.value());
            // Each element carries its own type byte here, while the game writes one element type
            // before the count, so files of the two formats do not read each other.
            case ListTag t -> {
                out.writeInt(t.size());
                for (Tag e : t) {
                    out.writeByte(id(e));
                    write(out, e);
                }
            }
            case CompoundTag t -> {
                for (String key : t.keySet()) {
                    Tag v = t.get(key);
                    out.writeByte(id(v));
                    out.writeUTF(key);
                    write(out, v);
                }
                out.writeByte(0);
            }
            default -> throw new IOException("Cannot write tag " + tag.getClass().getName());
        }
    }

    private static Tag read(DataInputStream in, int type, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("NBT nested too deeply");
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                int n = in.readInt();
                if (n < 0) throw new IOException("Negative list length " + n);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(read(in, in.readUnsignedByte(), depth + 1));
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int t; (t = in.readUnsignedByte()) != 0; ) {
                    String key = in.readUTF();
                    c.put(key, read(in, t, depth + 1));
                }
                return c;
            }
            // Short, byte array, int array and long array tags have no class here, so their game
            // ids 2, 7, 11 and 12 fail as unknown.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
