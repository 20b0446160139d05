/*
 * Reads and rewrites the inventory and ender chest of a player who is not online. It loads the
 * compressed NBT root of their playerdata file, edits tags through reflection on server internals,
 * and writes the whole root back. Saves first read the current root and replace only the Inventory
 * list, the equipment compound or the EnderItems list, so other tags in the file are carried over.
 * Items move between Bukkit and server form through CraftItemStack and the server's ItemStack
 * codec or parse methods, which need registry-aware ops built from the running server and cached
 * in static volatile fields. Most reflective lookups try several method shapes in turn, so one
 * code path fits different server builds.
 */
package Zallero.MCommander.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Offline inventory IO: reads and writes inventory and ender chest contents
 * directly in the player's playerdata .dat file via reflection on NMS.
 */
public final class OfflinePlayerDataNBT {

    /**
     * Holds one player's items by position: storage36 index equals Slot 0..35, armor4 goes feet,
     * legs, chest, head at indexes 0..3, and ender27 index equals Slot 0..26; load leaves empty
     * positions null and sets offhand to an AIR stack when none is found.
     */
    public record OfflineInv(ItemStack[] storage36, ItemStack[] armor4, ItemStack offhand,
                             ItemStack[] ender27) {
    }

    /**
     * Lazily filled caches shared by every call; null means not yet resolved. They are written
     * without locking, so concurrent first calls may each resolve a value and the last write
     * stays.
     */
    private static volatile Object CACHED_REGISTRY_CONTEXT = null;
    private static volatile Object CACHED_REGISTRY_OPS = null;
    private static volatile Object CACHED_ITEMSTACK_CODEC = null;
    private static volatile Object CACHED_NBT_OPS = null;
    /**
     * Static two-parameter ItemStack.parse and parseOptional found by createNmsItemStack; the
     * search runs only while both are still null, so if neither exists it is repeated on every
     * call.
     */
    private static volatile Method CACHED_ITEMSTACK_PARSE = null;
    private static volatile Method CACHED_ITEMSTACK_PARSE_OPTIONAL = null;

    // ===================== PUBLIC API =====================

    /** @return false when the file is missing or could not be read or written */
    public static boolean saveInv(UUID uuid, ItemStack[] storage36, ItemStack[] armor4, ItemStack offhand) {
        // findPlayerDat can return a path that does not exist yet, so this check is what turns a
        // player with no data file into a false result instead of creating a new file.
        File dat = findPlayerDat(uuid);
        if (dat == null || !dat.exists()) return false;

        try {
            Object root;
            try (InputStream in = new FileInputStream(dat)) {
                // The whole existing root is loaded so that every tag not rewritten below is
                // written back as it was.
                root = readCompressedNbt(in);
            }

            // The Inventory list is built fresh rather than edited, so any old entry whose Slot is
            // not among the slots written here is not kept in the saved file.
            Object invList = newListTag();

            // storage Slot 0..35
            for (int slot = 0; slot < 36; slot++) {
                // A null or short storage array gives null for the missing slots, and
                // toNbtItemCompound returns null for null or air, so such slots get no entry at
                // all rather than an empty one.
                ItemStack it = (storage36 != null && slot < storage36.length) ? storage36[slot] : null;
                Object itemTag = toNbtItemCompound(it);
                if (itemTag != null) {
                    putByte(itemTag, "Slot", (byte) slot);
                    listAdd(invList, itemTag);
                }
            }

            // armor Slot 100..103
            if (armor4 != null) {
                for (int i = 0; i < 4; i++) {
                    ItemStack it = (i < armor4.length) ? armor4[i] : null;
                    Object itemTag = toNbtItemCompound(it);
                    if (itemTag != null) {
                        // Armor index i maps to Slot 100 + i, e.g. index 3 (head) becomes Slot
                        // 103; load reverses this with slot - 100.
                        putByte(itemTag, "Slot", (byte) (100 + i));
                        listAdd(invList, itemTag);
                    }
                }
            }

            // offhand Slot -106
            Object offTag = toNbtItemCompound(offhand);
            if (offTag != null) {
                // -106 fits in a signed byte, and load reads Slot back through getByte as a signed
                // value, so the offhand round-trips as -106.
                putByte(offTag, "Slot", (byte) (-106));
                listAdd(invList, offTag);
            }

            putTag(root, "Inventory", invList);

            // newer data versions read armor/offhand only from the `equipment` compound (see load)
            Object equip = getCompoundTag(root, "equipment");
            if (equip == null) {
                equip = newCompoundTag();
                putTag(root, "equipment", equip);
            }
            // Indexes 0..3 follow the armor4 order (feet first) and index 4 stands for the
            // offhand, so equipment mirrors what was just put in the Inventory list.
            String[] equipKeys = {"feet", "legs", "chest", "head", "offhand"};
            for (int i = 0; i < 5; i++) {
                ItemStack it = i == 4 ? offhand : (armor4 != null && i < armor4.length) ? armor4[i] : null;
                Object itemTag = toNbtItemCompound(it);
                // An empty slot removes its key, so a piece cleared from the Inventory list does
                // not survive in equipment.
                if (itemTag != null) putTag(equip, equipKeys[i], itemTag);
                else equip.getClass().getMethod("remove", String.class).invoke(equip, equipKeys[i]);
            }

            // The file is written only after every conversion succeeded; a failure anywhere above
            // leaves the file untouched and the method returns false.
            atomicWrite(dat, root);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /** @return false when the file is missing or could not be read or written */
    public static boolean saveEnder(UUID uuid, ItemStack[] ender27) {
        File dat = findPlayerDat(uuid);
        if (dat == null || !dat.exists()) return false;

        try {
            Object root;
            try (InputStream in = new FileInputStream(dat)) {
                root = readCompressedNbt(in);
            }

            // Like Inventory, EnderItems is rebuilt from scratch, so a null array writes an empty
            // list and clears the ender chest in the file.
            Object enderList = newListTag();
            if (ender27 != null) {
                // The loop stops at 27 or at the array's end, whichever comes first; extra entries
                // of a longer array are ignored and a shorter array leaves the remaining chest
                // slots empty.
                for (int slot = 0; slot < 27 && slot < ender27.length; slot++) {
                    ItemStack it = ender27[slot];
                    Object itemTag = toNbtItemCompound(it);
                    if (itemTag != null) {
                        putByte(itemTag, "Slot", (byte) slot);
                        listAdd(enderList, itemTag);
                    }
                }
            }
            putTag(root, "EnderItems", enderList);

            atomicWrite(dat, root);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when no data file exists or when any read or conversion outside the two
     * fallback blocks throws; otherwise every array has its fixed length and empty positions are
     * null.
     */
    public static OfflineInv load(UUID uuid) {
        File dat = findPlayerDat(uuid);
        if (dat == null || !dat.exists()) return null;

        try (InputStream in = new FileInputStream(dat)) {
            Object root = readCompressedNbt(in);

            ItemStack[] storage36 = new ItemStack[36];
            ItemStack[] armor4 = new ItemStack[4];
            ItemStack offhand = null;

            // Inventory list
            Object invList = getList(root, "Inventory", 10);
            // getList is asked for type 10, the NBT compound type, and yields an empty list when
            // the key is absent, so a file without Inventory gives invSize 0.
            int invSize = listSize(invList);

            for (int i = 0; i < invSize; i++) {
                Object itemTag = listGet(invList, i); // Compound
                int slot = getByte(itemTag, "Slot");
                ItemStack bukkit = toBukkitItem(itemTag);
                // Items that convert to null or to air are skipped, leaving their slot null.
                if (bukkit == null || bukkit.getType().isAir()) continue;

                // Slots other than 0..35, 100..103 and -106 are ignored.
                if (slot >= 0 && slot <= 35) {
                    storage36[slot] = bukkit;
                } else if (slot == -106) {
                    offhand = bukkit;
                } else if (slot >= 100 && slot <= 103) {
                    int armorIndex = slot - 100; // 0..3 => boots..helm
                    if (armorIndex >= 0 && armorIndex < 4) armor4[armorIndex] = bukkit;
                }
            }

            // Fallback: armor/offhand may be stored in the `equipment` compound instead of the Inventory list.
            try {
                // The equipment compound is consulted only for what the Inventory list did not
                // provide: armor when all four armor slots are empty, the offhand when none was
                // found.
                boolean needArmor = isAllEmpty(armor4);
                boolean needOff = (offhand == null || offhand.getType().isAir());
                // Any failure inside this fallback is swallowed, so a malformed equipment compound
                // leaves the values from the Inventory list in place and loading continues.
                if (needArmor || needOff) {
                    Object equip = getCompoundTag(root, "equipment");
                    if (equip != null) {
                        // Each piece is taken on its own, so a compound holding only head fills
                        // armor4[3] and leaves the other three null.
                        if (needArmor) {
                            // equipment keys: feet/legs/chest/head/offhand
                            ItemStack boots = toBukkitItemOrNull(getCompoundTag(equip, "feet"));
                            if (boots != null && !boots.getType().isAir()) armor4[0] = boots;
                            ItemStack legs = toBukkitItemOrNull(getCompoundTag(equip, "legs"));
                            if (legs != null && !legs.getType().isAir()) armor4[1] = legs;
                            ItemStack chest = toBukkitItemOrNull(getCompoundTag(equip, "chest"));
                            if (chest != null && !chest.getType().isAir()) armor4[2] = chest;
                            ItemStack head = toBukkitItemOrNull(getCompoundTag(equip, "head"));
                            if (head != null && !head.getType().isAir()) armor4[3] = head;
                        }
                        if (needOff) {
                            ItemStack oh = toBukkitItemOrNull(getCompoundTag(equip, "offhand"));
                            if (oh != null && !oh.getType().isAir()) offhand = oh;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            // Further fallback: ArmorItems/HandItems lists.
            try {
                // ArmorItems is used only when both earlier sources left all armor empty and only
                // when it has at least four entries, read in index order 0..3 straight into
                // armor4.
                if (isAllEmpty(armor4)) {
                    Object armorList = getList(root, "ArmorItems", 10);
                    int as = listSize(armorList);
                    if (as >= 4) {
                        for (int i = 0; i < 4; i++) {
                            ItemStack it = toBukkitItemOrNull(listGet(armorList, i));
                            if (it != null && !it.getType().isAir()) armor4[i] = it;
                        }
                    }
                }
                if (offhand == null || offhand.getType().isAir()) {
                    Object handList = getList(root, "HandItems", 10);
                    int hs = listSize(handList);
                    // HandItems entry 1 is taken as the offhand, so the list needs at least two
                    // entries.
                    if (hs >= 2) {
                        ItemStack it = toBukkitItemOrNull(listGet(handList, 1));
                        if (it != null && !it.getType().isAir()) offhand = it;
                    }
                }
            } catch (Throwable ignored) {
            }

            // EnderItems list
            ItemStack[] ender27 = new ItemStack[27];
            Object enderList = getList(root, "EnderItems", 10);
            int enderSize = listSize(enderList);

            for (int i = 0; i < enderSize; i++) {
                Object itemTag = listGet(enderList, i);
                int slot = getByte(itemTag, "Slot");
                // Out-of-range slots are dropped before conversion, so no parsing is spent on them
                // and ender27 is never indexed out of bounds.
                if (slot < 0 || slot > 26) continue;

                ItemStack bukkit = toBukkitItem(itemTag);
                if (bukkit == null || bukkit.getType().isAir()) continue;
                ender27[slot] = bukkit;
            }

            // Storage, armor and ender slots stay null when empty, but the returned offhand is
            // never null.
            if (offhand == null) offhand = new ItemStack(Material.AIR);
            return new OfflineInv(storage36, armor4, offhand, ender27);

        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * A null array, null entries and air stacks all count as empty; a single non-air stack makes
     * the result false.
     */
    private static boolean isAllEmpty(ItemStack[] arr) {
        if (arr == null) return true;
        for (ItemStack it : arr) {
            if (it == null) continue;
            if (!it.getType().isAir()) return false;
        }
        return true;
    }

    private static ItemStack toBukkitItemOrNull(Object tag) throws Exception {
        if (tag == null) return null;
        return toBukkitItem(tag);
    }

    /**
     * Uses getCompound when it exists and its result, after unwrapping an Optional, is non-null;
     * only when that method is missing or gives null does it fall back to get(String) and keep the
     * value if it is a CompoundTag, so a key holding another tag type yields null.
     */
    private static Object getCompoundTag(Object compound, String key) throws Exception {
        // Prefer getCompound(String)
        try {
            Method m = compound.getClass().getMethod("getCompound", String.class);
            Object res = unwrapOptional(m.invoke(compound, key));
            if (res != null) return res;
        } catch (NoSuchMethodException ignored) {
        }

        // Fallback: get(String) and ensure Compound-ish type.
        Method get = compound.getClass().getMethod("get", String.class);
        Object tag = unwrapOptional(get.invoke(compound, key));
        if (tag == null) return null;

        Class<?> compoundClz = Class.forName("net.minecraft.nbt.CompoundTag");
        return compoundClz.isInstance(tag) ? tag : null;
    }

    // ===================== FILE DISCOVERY / SAVE =====================

    private static File findPlayerDat(UUID uuid) {
        // Returns the first world whose playerdata folder already has <uuid>.dat; when none has
        // it, the would-be path in the first world is returned, or null if no worlds are loaded.
        for (World w : Bukkit.getWorlds()) {
            File folder = new File(w.getWorldFolder(), "playerdata");
            File dat = new File(folder, uuid.toString() + ".dat");
            if (dat.exists()) return dat;
        }
        // fallback: first world
        World w = Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0);
        if (w == null) return null;
        File folder = new File(w.getWorldFolder(), "playerdata");
        return new File(folder, uuid.toString() + ".dat");
    }

    private static void atomicWrite(File dat, Object root) throws Exception {
        File parent = dat.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();

        // The temp file sits next to the target so the move below stays within one directory and
        // file system, which an atomic move requires.
        File tmp = new File(parent, dat.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            // Compressed player.dat
            writeCompressedNbt(root, out);
        }
        try {
            // ATOMIC_MOVE replaces the old file in one step, so the data file is never seen
            // half-written; when the file system refuses it, a plain replacing move is used
            // instead.
            Files.move(tmp.toPath(), dat.toPath(),
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception ex) {
            // fallback without atomic
            Files.move(tmp.toPath(), dat.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // Removes the temp file if both moves failed and left it behind; after a successful
            // move it no longer exists.
            if (tmp.exists()) tmp.delete();
        }
    }

    // ===================== NBT ROOT IO (HYBRID) =====================

    private static void writeCompressedNbt(Object compound, OutputStream out) throws Exception {
        Class<?> nbtIo = Class.forName("net.minecraft.nbt.NbtIo");
        // Pick the 2-arg writeCompressed(Tag, OutputStream) overload.
        for (Method m : nbtIo.getMethods()) {
            if (!m.getName().equals("writeCompressed")) continue;
            Class<?>[] p = m.getParameterTypes();
            if (p.length != 2) continue;
            if (!OutputStream.class.isAssignableFrom(p[1])) continue;
            m.invoke(null, compound, out);
            return;
        }
        throw new NoSuchMethodException("NbtIo.writeCompressed(...) not found");
    }

    // reflection helper: read root with best available API
    private static Object readCompressedNbt(InputStream in) throws Exception {
        Class<?> nbtIo = Class.forName("net.minecraft.nbt.NbtIo");
        // Try readCompressed(InputStream) first, then readCompressed(InputStream, NbtAccounter)
        try {
            Method m = nbtIo.getMethod("readCompressed", InputStream.class);
            return m.invoke(null, in);
        } catch (NoSuchMethodException ignored) {
        }

        Class<?> accounterClz = Class.forName("net.minecraft.nbt.NbtAccounter");
        Method unlimited = accounterClz.getMethod("unlimitedHeap");
        Object accounter = unlimited.invoke(null);

        Method m2 = nbtIo.getMethod("readCompressed", InputStream.class, accounterClz);
        return m2.invoke(null, in, accounter);
    }

    // ===================== HYBRID NBT HELPERS (List/Compound) =====================

    private static Object newListTag() throws Exception {
        Class<?> listTag = Class.forName("net.minecraft.nbt.ListTag");
        return listTag.getConstructor().newInstance();
    }

    private static void listAdd(Object listTag, Object element) throws Exception {
        // Our usage is always "append one element": take the first 1-arg add.
        for (Method m : listTag.getClass().getMethods()) {
            if (!m.getName().equals("add")) continue;
            if (m.getParameterCount() != 1) continue;
            m.invoke(listTag, element);
            return;
        }
        throw new NoSuchMethodException("ListTag.add(Tag) not found");
    }

    private static Object newCompoundTag() throws Exception {
        Class<?> compound = Class.forName("net.minecraft.nbt.CompoundTag");
        return compound.getConstructor().newInstance();
    }

    private static void putTag(Object compound, String key, Object tag) throws Exception {
        // найдем метод put(String, Tag) через перебор
        for (Method m : compound.getClass().getMethods()) {
            if (!m.getName().equals("put")) continue;
            Class<?>[] p = m.getParameterTypes();
            // Only the key type is checked; the second parameter's type is not, so the tag object
            // is passed to whichever two-argument put comes first.
            if (p.length == 2 && p[0] == String.class) {
                m.invoke(compound, key, tag);
                return;
            }
        }
        throw new NoSuchMethodException("CompoundTag.put(String, Tag) not found");
    }

    private static Object getList(Object compound, String key, int type) throws Exception {
        // getList(String, int) or getList(String), depending on version
        try {
            // Type 10 asks getList(String, int) for compound entries; a null or empty Optional
            // result moves on to the next form rather than ending the search.
            Method m = compound.getClass().getMethod("getList", String.class, int.class);
            Object res = unwrapOptional(m.invoke(compound, key, type));
            if (res != null) return res;
        } catch (NoSuchMethodException ignored) {
        }
        try {
            // getList(String)
            Method m = compound.getClass().getMethod("getList", String.class);
            Object res = unwrapOptional(m.invoke(compound, key));
            if (res != null) return res;
        } catch (NoSuchMethodException ignored) {
        }

        // fallback: get(String); empty ListTag if missing
        Method get = compound.getClass().getMethod("get", String.class);
        Object tag = unwrapOptional(get.invoke(compound, key));
        if (tag == null) {
            Class<?> listTag = Class.forName("net.minecraft.nbt.ListTag");
            return listTag.getConstructor().newInstance();
        }
        return tag;
    }

    private static int listSize(Object listTag) throws Exception {
        // Accepts an Optional or null, so an absent list counts as size 0 and the loading loops do
        // nothing.
        listTag = unwrapOptional(listTag);
        if (listTag == null) return 0;
        Method m = listTag.getClass().getMethod("size");
        return (Integer) m.invoke(listTag);
    }

    private static Object listGet(Object listTag, int idx) throws Exception {
        // ListTag.get(int)
        listTag = unwrapOptional(listTag);
        if (listTag == null) return null;
        try {
            // Entries are fetched with get(int), or with getCompound(int) when get(int) is absent;
            // both results are unwrapped if they come as an Optional.
            Method m = listTag.getClass().getMethod("get", int.class);
            return unwrapOptional(m.invoke(listTag, idx));
        } catch (NoSuchMethodException ignored) {
            // some versions: getCompound(int)
            Method m2 = listTag.getClass().getMethod("getCompound", int.class);
            return unwrapOptional(m2.invoke(listTag, idx));
        }
    }

    private static void putByte(Object compound, String key, byte value) throws Exception {
        // putByte(String, byte)
        try {
            // When putByte is missing, the value is wrapped through ByteTag.valueOf and stored
            // with the generic putTag.
            Method m = compound.getClass().getMethod("putByte", String.class, byte.class);
            m.invoke(compound, key, value);
            return;
        } catch (NoSuchMethodException ignored) {
        }

        // fallback put(key, ByteTag.valueOf(value))
        Class<?> byteTagClz = Class.forName("net.minecraft.nbt.ByteTag");
        Method valueOf = byteTagClz.getMethod("valueOf", byte.class);
        Object byteTag = valueOf.invoke(null, value);
        putTag(compound, key, byteTag);
    }

    private static int getByte(Object compound, String key) throws Exception {
        // getByte(String)
        Method m = compound.getClass().getMethod("getByte", String.class);
        // Handles a plain Byte and an Optional holding a number; anything else, including an empty
        // Optional, reads as 0, which the load loops then treat as slot 0.
        Object res = unwrapOptional(m.invoke(compound, key));
        if (res instanceof Byte b) return b;
        if (res instanceof Number n) return n.byteValue();
        return 0;
    }

    /**
     * Resolved once from MinecraftServer.getServer().registryAccess() and cached; whatever is
     * returned is what registryOps passes to RegistryOps.create and what createNmsItemStack checks
     * against the first parameter of parse and parseOptional.
     */
    private static Object registryContext() throws Exception {
        Object cached = CACHED_REGISTRY_CONTEXT;
        if (cached != null) return cached;

        // MinecraftServer.getServer().registryAccess()
        Class<?> mcServerClz = Class.forName("net.minecraft.server.MinecraftServer");
        Object mcServer = mcServerClz.getMethod("getServer").invoke(null);
        Object regAccess = mcServer.getClass().getMethod("registryAccess").invoke(mcServer);

        // Prefer a HolderLookup.Provider: either registryAccess itself,
        // or the result of a no-arg method returning a Provider.
        try {
            Class<?> providerClz = Class.forName("net.minecraft.core.HolderLookup$Provider");
            // The registry access is used directly when it already is a HolderLookup.Provider;
            // otherwise the first public no-argument method returning a Provider type that gives a
            // non-null value supplies it, and a missing Provider class skips both checks.
            if (providerClz.isInstance(regAccess)) {
                CACHED_REGISTRY_CONTEXT = regAccess;
                return regAccess;
            }

            for (Method m : regAccess.getClass().getMethods()) {
                if (m.getParameterCount() != 0) continue;
                if (!providerClz.isAssignableFrom(m.getReturnType())) continue;
                Object provider = m.invoke(regAccess);
                if (provider != null) {
                    CACHED_REGISTRY_CONTEXT = provider;
                    return provider;
                }
            }
        } catch (ClassNotFoundException ignored) {
        }

        // If we can't produce a Provider, still return the registryAccess object as-is.
        CACHED_REGISTRY_CONTEXT = regAccess;
        return regAccess;
    }

    private static Object registryOps() throws Exception {
        // RegistryOps.create(NbtOps.INSTANCE, context)
        Object cached = CACHED_REGISTRY_OPS;
        if (cached != null) return cached;

        // NbtOps.INSTANCE has its own cache, so it is kept for later calls even when the search
        // for create below fails.
        if (CACHED_NBT_OPS == null) {
            Class<?> nbtOpsClz = Class.forName("net.minecraft.nbt.NbtOps");
            CACHED_NBT_OPS = getStaticFieldValue(nbtOpsClz, "INSTANCE");
        }

        Object ctx = registryContext();

        Class<?> registryOpsClz = Class.forName("net.minecraft.resources.RegistryOps");
        // Pick the 2-arg create overload whose parameters accept the ops and context we have.
        for (Method m : registryOpsClz.getMethods()) {
            if (!m.getName().equals("create")) continue;
            if (m.getParameterCount() != 2) continue;
            Class<?> opsParam = m.getParameterTypes()[0];
            Class<?> ctxParam = m.getParameterTypes()[1];
            if (opsParam.isInstance(CACHED_NBT_OPS) && ctxParam.isInstance(ctx)) {
                Object ops = m.invoke(null, CACHED_NBT_OPS, ctx);
                CACHED_REGISTRY_OPS = ops;
                return ops;
            }
        }
        throw new NoSuchMethodException("RegistryOps.create(DynamicOps, registryContext) not found (ctx=" + ctx.getClass().getName() + ")");
    }

    private static Object toNbtItemCompound(ItemStack bukkitItem) throws Exception {
        // Null and air return null, which both save methods read as leaving that slot out of the
        // list.
        if (bukkitItem == null || bukkitItem.getType().isAir()) return null;

        // Bukkit -> NMS ItemStack
        String cb = Bukkit.getServer().getClass().getPackage().getName(); // org.bukkit.craftbukkit.<ver>
        Class<?> craftItemStack = Class.forName(cb + ".inventory.CraftItemStack");
        Method asNmsCopy = craftItemStack.getMethod("asNMSCopy", ItemStack.class);
        Object nmsStack = asNmsCopy.invoke(null, bukkitItem);

        // ItemStack.CODEC.encodeStart(RegistryOps, nmsStack)
        Class<?> nmsItemStackClz = Class.forName("net.minecraft.world.item.ItemStack");
        if (CACHED_ITEMSTACK_CODEC == null) {
            CACHED_ITEMSTACK_CODEC = getStaticFieldValue(nmsItemStackClz, "CODEC");
        }
        Object codec = CACHED_ITEMSTACK_CODEC;

        Object ops = registryOps();
        // encodeStart is matched against the runtime classes of the ops and the stack, since the
        // codec's concrete class is only known at run time.
        Method encodeStartTry = findCompatibleMethod(codec.getClass(), "encodeStart", ops, nmsStack);
        Object dataResult = encodeStartTry.invoke(codec, ops, nmsStack);

        // The encoded form is returned when it is a CompoundTag, which callers need so they can
        // add a Slot byte to it; any other tag type is stored under the key tag inside a new
        // compound.
        Object tag = dataResultToValueOrThrow(dataResult, "encodeStart failed");
        // encodeStart returns Tag (often CompoundTag)
        Class<?> compoundTagClz = Class.forName("net.minecraft.nbt.CompoundTag");
        if (compoundTagClz.isInstance(tag)) return tag;

        // fallback: wrap Tag into CompoundTag
        Object wrap = newCompoundTag();
        putTag(wrap, "tag", tag);
        return wrap;
    }

    private static ItemStack toBukkitItem(Object itemCompoundTag) throws Exception {
        Object nmsStack = createNmsItemStack(itemCompoundTag);
        if (nmsStack == null) return null;

        String cb = Bukkit.getServer().getClass().getPackage().getName();
        Class<?> craftItemStack = Class.forName(cb + ".inventory.CraftItemStack");

        // asBukkitCopy(NMS) / asBukkitMirror(NMS)
        for (Method m : craftItemStack.getMethods()) {
            if (!(m.getName().equals("asBukkitCopy") || m.getName().equals("asBukkitMirror"))) continue;
            if (m.getParameterCount() != 1) continue;
            if (!m.getParameterTypes()[0].isAssignableFrom(nmsStack.getClass())) continue;
            return (ItemStack) m.invoke(null, nmsStack);
        }
        throw new NoSuchMethodException("CraftItemStack.asBukkitCopy/asBukkitMirror not found");
    }

    private static Object createNmsItemStack(Object itemCompoundTag) throws Exception {
        if (itemCompoundTag == null) return null;

        Class<?> nmsItemStackClz = Class.forName("net.minecraft.world.item.ItemStack");
        Object ctx = registryContext();

        // Best: ItemStack.parseOptional / parse(registryContext, compoundTag) -> Optional<ItemStack> or ItemStack
        if (CACHED_ITEMSTACK_PARSE == null && CACHED_ITEMSTACK_PARSE_OPTIONAL == null) {
            for (Method m : nmsItemStackClz.getMethods()) {
                if (!Modifier.isStatic(m.getModifiers())) continue;
                if (m.getParameterCount() != 2) continue;
                if (m.getName().equals("parseOptional")) CACHED_ITEMSTACK_PARSE_OPTIONAL = m;
                else if (m.getName().equals("parse")) CACHED_ITEMSTACK_PARSE = m;
            }
        }
        if (CACHED_ITEMSTACK_PARSE_OPTIONAL != null) {
            Class<?>[] p = CACHED_ITEMSTACK_PARSE_OPTIONAL.getParameterTypes();
            // Each cached method is used only when its parameters accept the current context and
            // tag; otherwise the next route is tried. An Optional result is unwrapped, and an
            // empty one falls through.
            if (p[0].isInstance(ctx) && p[1].isInstance(itemCompoundTag)) {
                Object res = CACHED_ITEMSTACK_PARSE_OPTIONAL.invoke(null, ctx, itemCompoundTag);
                Object unwrapped = unwrapOptional(res);
                if (unwrapped != null && nmsItemStackClz.isInstance(unwrapped)) return unwrapped;
                // the result may also be a plain ItemStack
                if (res != null && nmsItemStackClz.isInstance(res)) return res;
            }
        }
        if (CACHED_ITEMSTACK_PARSE != null) {
            Class<?>[] p = CACHED_ITEMSTACK_PARSE.getParameterTypes();
            if (p[0].isInstance(ctx) && p[1].isInstance(itemCompoundTag)) {
                Object res = CACHED_ITEMSTACK_PARSE.invoke(null, ctx, itemCompoundTag);
                Object unwrapped = unwrapOptional(res);
                if (unwrapped != null && nmsItemStackClz.isInstance(unwrapped)) return unwrapped;
                if (res != null && nmsItemStackClz.isInstance(res)) return res;
                // The result may be a DataResult<ItemStack>; try extracting by reflection.
                try {
                    // A parse result that is neither a stack nor an Optional of one is treated as
                    // a DataResult; a failure here is swallowed so the codec route below still
                    // runs.
                    Object stack = dataResultToValueOrThrow(res, "ItemStack.parse failed");
                    stack = unwrapOptional(stack);
                    if (stack != null && nmsItemStackClz.isInstance(stack)) return stack;
                } catch (Throwable ignored) {
                }
            }
        }

        // Fallback: CODEC.parse(RegistryOps, compoundTag) -> DataResult<ItemStack>
        if (CACHED_ITEMSTACK_CODEC == null) {
            // The codec route shares the CODEC cache and registry ops with toNbtItemCompound; a
            // failed DataResult throws here, and load catches it for the whole read.
            CACHED_ITEMSTACK_CODEC = getStaticFieldValue(nmsItemStackClz, "CODEC");
        }
        Object codec = CACHED_ITEMSTACK_CODEC;
        Object ops = registryOps();

        Method parseCodec = findCompatibleMethod(codec.getClass(), "parse", ops, itemCompoundTag);
        Object dataResult = parseCodec.invoke(codec, ops, itemCompoundTag);

        Object nmsStack = dataResultToValueOrThrow(dataResult, "CODEC.parse failed");
        return unwrapOptional(nmsStack);
    }

    /**
     * Matches by name, parameter count and assignability of each argument's runtime class, with a
     * null argument matching any parameter type. Public methods, inherited ones included, are
     * searched first, then those declared on the class itself, which are made accessible before
     * being returned.
     */
    private static Method findCompatibleMethod(Class<?> owner, String name, Object... args) throws Exception {
        // Search public first, then declared.
        for (Method m : owner.getMethods()) {
            if (!m.getName().equals(name)) continue;
            if (m.getParameterCount() != args.length) continue;
            Class<?>[] p = m.getParameterTypes();
            boolean ok = true;
            for (int i = 0; i < p.length; i++) {
                Object arg = args[i];
                if (arg == null) continue;
                if (!p[i].isAssignableFrom(arg.getClass())) {
                    ok = false;
                    break;
                }
            }
            if (ok) return m;
        }
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.getName().equals(name)) continue;
            if (m.getParameterCount() != args.length) continue;
            Class<?>[] p = m.getParameterTypes();
            boolean ok = true;
            for (int i = 0; i < p.length; i++) {
                Object arg = args[i];
                if (arg == null) continue;
                if (!p[i].isAssignableFrom(arg.getClass())) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + name + " compatible overload not found");
    }

    /**
     * A public field is tried first, then one declared on this class with any access, which
     * setAccessible opens for reading.
     */
    private static Object getStaticFieldValue(Class<?> clz, String name) throws Exception {
        // Try public field
        try {
            Field f = clz.getField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (NoSuchFieldException ignored) {
        }
        // Try declared field
        Field f = clz.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static Object unwrapOptional(Object obj) {
        // An empty Optional becomes null, so callers only need a null test; any other value, null
        // included, passes through unchanged.
        if (obj instanceof Optional<?> opt) return opt.orElse(null);
        return obj;
    }

    /**
     * Tries the ways to read a DataResult in a fixed order: a present result(), then getOrThrow(),
     * then getOrThrow with a logging consumer, then a present resultOrPartial; only when none
     * applies does it throw with msg.
     */
    private static Object dataResultToValueOrThrow(Object dataResult, String msg) throws Exception {
        // DataResult has result() method => Optional
        try {
            // An empty result() does not end the search, so an error result reaches the getOrThrow
            // forms, where reflection wraps anything they throw in an InvocationTargetException.
            Method result = dataResult.getClass().getMethod("result");
            Object opt = result.invoke(dataResult);
            if (opt instanceof Optional<?> o && o.isPresent()) return o.get();
        } catch (NoSuchMethodException ignored) {
        }

        // Then getOrThrow() if available
        try {
            Method getOrThrow = dataResult.getClass().getMethod("getOrThrow");
            return getOrThrow.invoke(dataResult);
        } catch (NoSuchMethodException ignored) {
        }

        // Try getOrThrow(Consumer)
        try {
            Method getOrThrow = dataResult.getClass().getMethod("getOrThrow", Consumer.class);
            // Error text passed to the consumer is logged as a warning with an [MCommander]
            // prefix.
            return getOrThrow.invoke(dataResult, (Consumer<String>) err -> Bukkit.getLogger().warning("[MCommander] " + err));
        } catch (NoSuchMethodException ignored) {
        }

        // Last resort: try resultOrPartial
        try {
            Method rop = dataResult.getClass().getMethod("resultOrPartial", Consumer.class);
            Object opt = rop.invoke(dataResult, (Consumer<String>) err -> Bukkit.getLogger().warning("[MCommander] " + err));
            if (opt instanceof Optional<?> o && o.isPresent()) return o.get();
        } catch (NoSuchMethodException ignored) {
        }

        throw new IllegalStateException(msg + " (DataResult extraction failed)");
    }

    private OfflinePlayerDataNBT() {
    }
}
