/* Stand-in server: a player, as the host would hold it (also the tests' handle: messages, permissions, clicks). */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.*;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.*;

public class StubPlayer extends StubLiving implements Player {
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<BaseComponent> components = Collections.synchronizedList(new ArrayList<>());
    final StubPlayerInventory inventory = new StubPlayerInventory(this);
    final StubInventory enderChest = new StubInventory(this, 27, InventoryType.ENDER_CHEST, "Ender Chest");
    private final StubView defaultView = new StubView(new StubInventory(this, 5, InventoryType.CRAFTING, "Crafting"), this, "Crafting");
    private StubView view;
    private ItemStack cursor;
    private boolean op, allowFlight, flying;
    boolean online, playedBefore;
    private GameMode gameMode = GameMode.SURVIVAL;
    private int food = 20, ping = 20;
    private float saturation = 5f, walkSpeed = 0.2f, flySpeed = 0.1f;
    private final Spigot spigot = new Spigot() {
        @Override public void sendMessage(BaseComponent... parts) { receive(parts); }
    };

    StubPlayer(StubServer server, String name) {
        super(server, EntityType.PLAYER, offlineUuid(name), null, 20);
        this.name = name;
    }

    public static UUID offlineUuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public boolean isDead() { return getHealth() <= 0; }
    @Override public boolean isValid() { return online && !isDead(); }
    /**
     * Zero health leaves the player online with no death handling; a real player dies and a
     * PlayerDeathEvent is fired.
     */
    @Override void died() {}
    @Override public void updateInventory() {}
    @Override public boolean isOp() { return op; }
    public void setOp(boolean value) { op = value; }
    public void setPermission(String node, boolean value) { permissions.put(node.toLowerCase(Locale.ROOT), value); }
    /**
     * Unset nodes follow op status only; a real player also honours a registered permission's
     * default, so one that defaults to true is granted to non-ops and one defaulting to false is
     * denied to ops.
     */
    @Override public boolean hasPermission(String node) { return permissions.getOrDefault(node.toLowerCase(Locale.ROOT), op); }

    @Override public void sendMessage(String message) {
        if (message == null) return;
        messages.add(message);
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    private void receive(BaseComponent... parts) {
        Collections.addAll(components, parts);
        messages.add(TextComponent.toLegacyText(parts));
        String url = null;
        for (BaseComponent c : parts) if (url == null) url = clickUrl(c);
        System.out.println("[" + name + "] " + BaseComponent.toPlainText(parts) + (url != null ? " (click: " + url + ")" : ""));
    }

    private static String clickUrl(BaseComponent c) {
        if (c.getClickEvent() != null) return c.getClickEvent().getValue();
        String url = null;
        if (c.getExtra() != null) for (BaseComponent e : c.getExtra()) if (url == null) url = clickUrl(e);
        return url;
    }

    public List<String> getMessages() { return new ArrayList<>(messages); }
    public List<BaseComponent> getComponents() { return new ArrayList<>(components); }
    public void clearMessages() { messages.clear(); components.clear(); }
    @Override public Spigot spigot() { return spigot; }
    @Override public GameMode getGameMode() { return gameMode; }

    @Override public void setGameMode(GameMode mode) {
        if (mode == null) throw new IllegalArgumentException("GameMode cannot be null");
        if (mode == gameMode) return;
        PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, mode);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying = mode == GameMode.SPECTATOR || (allowFlight && flying);
    }

    @Override public boolean getAllowFlight() { return allowFlight; }
    @Override public void setAllowFlight(boolean flight) { allowFlight = flight; flying &= flight; }
    @Override public boolean isFlying() { return flying; }

    @Override public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = value;
    }

    @Override public int getFoodLevel() { return food; }
    @Override public void setFoodLevel(int value) { food = value; }
    @Override public float getSaturation() { return saturation; }
    @Override public void setSaturation(float value) { saturation = value; }
    @Override public int getPing() { return ping; }
    public void setPing(int ping) { this.ping = ping; }
    @Override public float getWalkSpeed() { return walkSpeed; }
    @Override public void setWalkSpeed(float value) { walkSpeed = speed(value); }
    @Override public float getFlySpeed() { return flySpeed; }
    @Override public void setFlySpeed(float value) { flySpeed = speed(value); }

    private static float speed(float value) {
        if (value < -1f || value > 1f) throw new IllegalArgumentException(value + " is too high");
        return value;
    }

    @Override void changedWorld(World from) { if (online) server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from)); }
    void placeAt(Location loc) { location = loc.clone(); }
    @Override public StubPlayerInventory getInventory() { return inventory; }
    @Override public Inventory getEnderChest() { return enderChest; }
    @Override public InventoryView getOpenInventory() { return view != null ? view : defaultView; }
    @Override public ItemStack getItemOnCursor() { return StubInventory.empty(cursor) ? new ItemStack(Material.AIR) : cursor; }
    @Override public void setItemOnCursor(ItemStack item) { cursor = StubInventory.empty(item) ? null : item.clone(); }

    /**
     * No InventoryOpenEvent is fired, so plugins cannot cancel the opening; a real player's
     * openInventory fires one first.
     */
    @Override public InventoryView openInventory(Inventory inv) {
        closeInventory();
        String title = inv instanceof StubInventory s ? s.getTitle() : inv.getType().getDefaultTitle();
        view = new StubView(inv, this, title);
        System.out.println("[" + name + " opens] " + ChatColor.stripColor(title) + " (" + inv.getSize() + " slots)");
        return view;
    }

    @Override public void closeInventory() {
        StubView open = view;
        if (open == null) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(open));
        if (view == open) view = null;
    }

    private InventoryView open(InventoryType type) { return openInventory(new StubInventory(this, type.getDefaultSize(), type, type.getDefaultTitle())); }
    /**
     * These ignore the location and force flag and always open; on a real server, when force is
     * false, openWorkbench needs a crafting table at the location or returns null.
     */
    @Override public InventoryView openWorkbench(Location l, boolean force) { return open(InventoryType.WORKBENCH); }
    @Override public InventoryView openEnchanting(Location l, boolean force) { return open(InventoryType.ENCHANTING); }
    @Override public InventoryView openAnvil(Location l, boolean force) { return open(InventoryType.ANVIL); }
    @Override public InventoryView openGrindstone(Location l, boolean force) { return open(InventoryType.GRINDSTONE); }
    @Override public InventoryView openLoom(Location l, boolean force) { return open(InventoryType.LOOM); }
    @Override public InventoryView openCartographyTable(Location l, boolean force) { return open(InventoryType.CARTOGRAPHY); }
    @Override public InventoryView openStonecutter(Location l, boolean force) { return open(InventoryType.STONECUTTER); }
    @Override public InventoryView openSmithingTable(Location l, boolean force) { return open(InventoryType.SMITHING); }

    /** Picks an item up from the ground: the pickup event, then into the inventory; returns what is left on the ground. */
    public Map<Integer, ItemStack> pickup(ItemStack item) {
        EntityPickupItemEvent event = new EntityPickupItemEvent(this, item);
        server.getPluginManager().callEvent(event);
        return event.isCancelled() ? Map.of(0, item) : inventory.addItem(item);
    }

    public InventoryClickEvent click(int rawSlot, ClickType click) {
        InventoryView v = getOpenInventory();
        StubInventory top = (StubInventory) v.getTopInventory(), inv = rawSlot < top.getSize() ? top : inventory;
        int slot = rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
        if (rawSlot < 0 || slot >= (inv == top ? top.getSize() : 36)) throw new IllegalArgumentException("raw slot " + rawSlot + " is outside 0-" + (top.getSize() + 35));
        ItemStack cur = inv.getItem(slot), hand = StubInventory.empty(cursor) ? null : cursor;
        boolean similar = cur != null && hand != null && cur.isSimilar(hand);
        InventoryAction action = switch (click) {
            case SHIFT_LEFT, SHIFT_RIGHT -> cur == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case NUMBER_KEY -> InventoryAction.HOTBAR_SWAP;
            case DOUBLE_CLICK -> InventoryAction.COLLECT_TO_CURSOR;
            case LEFT -> hand == null ? (cur == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL)
                    : cur == null ? InventoryAction.PLACE_ALL : !similar ? InventoryAction.SWAP_WITH_CURSOR
                    : cur.getAmount() < max(cur) ? InventoryAction.PLACE_ALL : InventoryAction.NOTHING;
            case RIGHT -> hand == null ? (cur == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_HALF)
                    : cur == null || similar ? InventoryAction.PLACE_ONE : InventoryAction.SWAP_WITH_CURSOR;
            default -> InventoryAction.UNKNOWN;
        };
        InventoryClickEvent event = new InventoryClickEvent(v, rawSlot, click, action);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return event;
        // Only left and shift clicks change slots; right, number-key and double clicks fire the
        // event but move nothing, whereas the game places one item, picks up half, swaps with the
        // hotbar or gathers stacks.
        if (click == ClickType.LEFT && similar) {
            int moved = Math.min(hand.getAmount(), max(cur) - cur.getAmount());
            cur.setAmount(cur.getAmount() + moved);
            hand.setAmount(hand.getAmount() - moved);
            cursor = StubInventory.empty(hand) ? null : hand;
        } else if (click == ClickType.LEFT) {
            inv.put(slot, hand);
            cursor = cur;
        } else if (click.isShiftClick() && cur != null) {
            StubInventory other = inv == top ? inventory : top;
            int free = other.firstEmpty();
            if (free >= 0) {
                other.put(free, cur);
                inv.put(slot, null);
            }
        }
        return event;
    }

    static int max(ItemStack s) { return Math.min(64, s.getType().getMaxStackSize()); }
}
