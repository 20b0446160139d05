/* Stand-in server: the server itself (plug-ins, players, worlds, commands, ticks) and its console. */
package stubs.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.boss.*;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;

public class StubServer implements Server {
    public static final String UNKNOWN_COMMAND = "Unknown command. Type \"/help\" for help.";
    private static final String VERBS = "join NAME|quit NAME|NAME: command args|op NAME|deop NAME|perm NAME node true/false|give NAME MATERIAL [AMOUNT]|pickup NAME MATERIAL [AMOUNT]"
            + "|inv NAME|click NAME RAWSLOT [shift]|close NAME|tp NAME WORLD X Y Z|spawn TYPE NAME|hit NAME UUID DAMAGE|damage NAME AMOUNT|stop";

    private final File root;
    private final StubLog log;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final StubConsole console = new StubConsole(this);
    private final StubPluginManager pluginManager = new StubPluginManager(this);
    private final StubServices services = new StubServices();
    private final StubItemFactory itemFactory = new StubItemFactory();
    private final Map<String, StubWorld> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, StubPlayer> known = new LinkedHashMap<>();
    private final Map<UUID, StubPlayer> online = new LinkedHashMap<>();
    private final List<StubBossBar> bossBars = Collections.synchronizedList(new ArrayList<>());
    private final Queue<String> lines = new ConcurrentLinkedQueue<>();
    private final Queue<StubScheduler.Task> incoming = new ConcurrentLinkedQueue<>();
    private final List<StubScheduler.Task> tasks = new ArrayList<>();
    private volatile long tick;
    private volatile boolean stopped;

    public StubServer(File root) {
        this.root = root.getAbsoluteFile();
        this.root.mkdirs();
        log = StubLog.install();
        Bukkit.setServer(this);
        for (String name : new String[]{"world", "world_nether", "world_the_end"}) worlds.put(name, new StubWorld(this, name, new File(this.root, name)));
    }

    public File getRoot() { return root; }
    public StubConsole getConsole() { return console; }
    public List<String> getLogLines() { return new ArrayList<>(log.lines()); }
    public StubWorld getMainWorld() { return worlds.get("world"); }
    public List<StubBossBar> getBossBars() { return new ArrayList<>(bossBars); }

    public Plugin loadPlugin(File jarOrDir) {
        try {
            return pluginManager.load(jarOrDir.getAbsoluteFile());
        } catch (Exception | LinkageError e) {
            throw new IllegalArgumentException("Cannot load plug-in " + jarOrDir + ": " + e, e);
        }
    }

    public void enablePlugins() { pluginManager.enableAll(); }

    public void shutdown() {
        List<JavaPlugin> list = pluginManager.enabledOrder();
        for (int i = list.size() - 1; i >= 0; i--) pluginManager.disablePlugin(list.get(i));
        for (StubPlayer p : getOnlinePlayers()) save(p);
        stopped = true;
    }

    synchronized void register(PluginCommand cmd) {
        String name = cmd.getName().toLowerCase(Locale.ROOT);
        commands.putIfAbsent(name, cmd);
        commands.putIfAbsent(cmd.getPlugin().getName().toLowerCase(Locale.ROOT) + ":" + name, cmd);
        // Only the command's main name gets a plugin:name fallback key here; Bukkit's command map
        // also registers the prefixed form of each alias.
        for (String alias : cmd.getAliases()) commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), cmd);
    }

    @Override public synchronized PluginCommand getPluginCommand(String name) { return name == null ? null : commands.get(name.toLowerCase(Locale.ROOT)); }

    public boolean dispatch(CommandSender sender, String line) {
        String text = line.trim();
        if (text.startsWith("/")) text = text.substring(1);
        String[] parts = text.split(" +");
        PluginCommand cmd = text.isEmpty() ? null : getPluginCommand(parts[0]);
        // A command whose plug-in is disabled is answered as an unknown command here, whereas in
        // Bukkit PluginCommand.execute throws a CommandException for a disabled plug-in.
        if (cmd == null || !cmd.getPlugin().isEnabled()) {
            sender.sendMessage(UNKNOWN_COMMAND);
            return false;
        }
        String label = parts[0].toLowerCase(Locale.ROOT);
        try {
            return cmd.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            cmd.getPlugin().getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + cmd.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            return false;
        }
    }

    long currentTick() { return tick; }

    void submit(StubScheduler.Task t) { incoming.add(t); }

    void cancelTasks(Plugin plugin) {
        for (StubScheduler.Task t; (t = incoming.poll()) != null; ) tasks.add(t);
        for (StubScheduler.Task t : new ArrayList<>(tasks)) if (t.plugin == plugin) t.cancel();
    }

    public void queueLine(String line) { lines.add(line); }

    public void tick() {
        long now = ++tick;
        for (String line; (line = lines.poll()) != null; ) handleLine(line);
        for (StubScheduler.Task t; (t = incoming.poll()) != null; ) tasks.add(t);
        List<StubScheduler.Task> due = new ArrayList<>();
        for (StubScheduler.Task t : tasks) if (t.due <= now) due.add(t);
        due.sort(Comparator.comparingLong((StubScheduler.Task t) -> t.due).thenComparingLong(t -> t.seq));
        for (StubScheduler.Task t : due) {
            if (t.finished.get()) continue;
            try {
                t.body.accept(t);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Task of " + (t.plugin == null ? "the server" : t.plugin.getName()) + " generated an exception", e);
            }
            if (t.period > 0 && !t.cancelled) t.due = now + t.period;
            else if (t.finished.compareAndSet(false, true)) t.owner.done(t);
        }
        tasks.removeIf(t -> t.finished.get());
    }

    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    public boolean tickUntil(BooleanSupplier done, int maxTicks) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            tick();
            try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
        }
        return done.getAsBoolean();
    }

    File datFile(UUID id) { return new File(getMainWorld().getWorldFolder(), "playerdata/" + id + ".dat"); }

    public StubPlayer join(String name) {
        StubPlayer p;
        synchronized (this) {
            p = known.get(name.toLowerCase(Locale.ROOT));
            if (p != null && p.online) return p;
            if (p == null) p = new StubPlayer(this, name);
            File dat = datFile(p.getUniqueId());
            p.playedBefore = known.containsValue(p) || dat.exists();
            known.put(name.toLowerCase(Locale.ROOT), p);
            if (p.scheduler.isRetired()) p.scheduler = new StubScheduler(this);
            p.placeAt(getMainWorld().getSpawnLocation());
            p.setAllowFlight(p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR); // vanilla resets flight to the game mode at login
            try {
                if (dat.exists()) PlayerData.load(p, dat);
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Cannot read player data " + dat, e);
            }
            p.online = true;
            online.put(p.getUniqueId(), p);
            getMainWorld().add(p);
        }
        PlayerJoinEvent event = new PlayerJoinEvent(p, "§e" + p.getName() + " joined the game");
        pluginManager.callEvent(event);
        broadcast(event.getJoinMessage());
        return p;
    }

    public void quit(String name) {
        StubPlayer p = getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("No player " + name + " is online");
        p.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(p, "§e" + p.getName() + " left the game");
        pluginManager.callEvent(event);
        synchronized (this) { online.remove(p.getUniqueId()); }
        broadcast(event.getQuitMessage());
        save(p);
        p.online = false;
        synchronized (bossBars) { for (StubBossBar bar : bossBars) bar.dropSilently(p); }
        ((StubWorld) p.getWorld()).remove(p);
        p.scheduler.retire();
    }

    private void broadcast(String msg) {
        if (msg == null) return;
        logger.info(ChatColor.stripColor(msg));
        for (StubPlayer other : getOnlinePlayers()) other.sendMessage(msg);
    }

    private void save(StubPlayer p) {
        try {
            PlayerData.save(p, datFile(p.getUniqueId()));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot save player data of " + p.getName(), e);
        }
    }

    @Override public synchronized StubPlayer getPlayerExact(String name) {
        StubPlayer p = name == null ? null : known.get(name.toLowerCase(Locale.ROOT));
        return p != null && p.online ? p : null;
    }

    @Override public synchronized StubPlayer getPlayer(UUID id) { return online.get(id); }
    @Override public synchronized List<StubPlayer> getOnlinePlayers() { return new ArrayList<>(online.values()); }

    @Override public synchronized OfflinePlayer getOfflinePlayer(String name) {
        StubPlayer p = known.get(name.toLowerCase(Locale.ROOT));
        return p != null ? p : new Offline(StubPlayer.offlineUuid(name), name);
    }

    /**
     * Only players who joined during this run are returned, whereas CraftBukkit also lists players
     * known only from the world's playerdata files.
     */
    @Override public synchronized OfflinePlayer[] getOfflinePlayers() { return known.values().toArray(new OfflinePlayer[0]); }

    record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {
        @Override public boolean isOnline() { return false; }
        @Override public Player getPlayer() { return null; }
        /**
         * This is always false, even when a data file exists for the id, whereas CraftBukkit's
         * offline player checks for stored player data.
         */
        @Override public boolean hasPlayedBefore() { return false; }
        @Override public boolean isOp() { return false; }
    }

    @Override public StubWorld getWorld(String name) { return name == null ? null : worlds.get(name.toLowerCase(Locale.ROOT)); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    @Override public Entity getEntity(UUID id) {
        Player p = getPlayer(id);
        if (p != null) return p;
        // Only players and other living entities are found, whereas Bukkit's getEntity finds any
        // entity, such as a dropped item.
        for (StubWorld w : worlds.values()) for (Entity e : w.getEntities()) if (e instanceof LivingEntity && e.getUniqueId().equals(id)) return e;
        return null;
    }

    @Override public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The given flags are dropped, whereas a Bukkit boss bar starts with each given flag set.
        StubBossBar bar = new StubBossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        return new StubInventory(owner, size, InventoryType.CHEST, title == null ? InventoryType.CHEST.getDefaultTitle() : title);
    }

    @Override public PlayerProfile createPlayerProfile(UUID uniqueId, String name) { return new StubProfile(uniqueId, name); }
    @Override public ServicesManager getServicesManager() { return services; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public Logger getLogger() { return logger; }
    @Override public ItemFactory getItemFactory() { return itemFactory; }

    static String describe(ItemStack item) {
        if (StubInventory.empty(item)) return "-";
        return item.getType() + " x" + item.getAmount() + (item.hasItemMeta() ? " " + item.getItemMeta() : "");
    }

    private static String slots(Inventory inv, int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) if (inv.getItem(i) != null) sb.append(' ').append(i).append('=').append(describe(inv.getItem(i)));
        return sb.length() == 0 ? " (empty)" : sb.toString();
    }

    private static void say(String text) { System.out.println(text); }

    private StubPlayer player(String name) {
        StubPlayer p = getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " is online");
        return p;
    }

    public void handleLine(String line) {
        String[] a = line.trim().split("\\s+");
        String verb = a[0].toLowerCase(Locale.ROOT);
        try {
            if (verb.endsWith(":") && a.length > 1) {
                dispatch(player(a[0].substring(0, a[0].length() - 1)), line.trim().substring(a[0].length()));
                return;
            }
            switch (verb) {
                case "" -> {}
                case "join" -> join(a[1]);
                case "quit" -> quit(player(a[1]).getName());
                case "op", "deop" -> {
                    if (!(getOfflinePlayer(a[1]) instanceof StubPlayer p)) throw new IllegalArgumentException(a[1] + " has never joined");
                    p.setOp(verb.equals("op"));
                }
                case "perm" -> player(a[1]).setPermission(a[2], Boolean.parseBoolean(a[3]));
                case "give", "pickup" -> {
                    Material m = Material.matchMaterial(a[2]);
                    if (m == null || m.isAir()) throw new IllegalArgumentException("unknown material " + a[2]);
                    StubPlayer p = player(a[1]);
                    ItemStack item = new ItemStack(m, a.length > 3 ? Integer.parseInt(a[3]) : 1);
                    for (ItemStack left : (verb.equals("give") ? p.getInventory().addItem(item) : p.pickup(item)).values())
                        say("[" + verb + "] not taken: " + describe(left));
                }
                case "inv" -> {
                    StubPlayer p = player(a[1]);
                    PlayerInventory inv = p.getInventory();
                    String pre = "[inv " + p.getName() + "] ";
                    say(pre + "storage:" + slots(inv, 36) + " | held slot " + inv.getHeldItemSlot());
                    say(pre + "boots=" + describe(inv.getItem(36)) + " leggings=" + describe(inv.getItem(37)) + " chestplate=" + describe(inv.getItem(38))
                            + " helmet=" + describe(inv.getItem(39)) + " offhand=" + describe(inv.getItem(40)) + " cursor=" + describe(p.getItemOnCursor()));
                    Inventory top = p.getOpenInventory().getTopInventory();
                    say(pre + "view \"" + ChatColor.stripColor(p.getOpenInventory().getTitle()) + "\" (" + top.getType() + ", " + top.getSize() + " slots):" + slots(top, top.getSize()));
                }
                case "click" -> {
                    StubPlayer p = player(a[1]);
                    InventoryClickEvent e = p.click(Integer.parseInt(a[2]), a.length > 3 && a[3].equalsIgnoreCase("shift") ? ClickType.SHIFT_LEFT : ClickType.LEFT);
                    say("[click] " + e.getAction() + (e.isCancelled() ? " (cancelled)" : "") + ", cursor " + describe(p.getItemOnCursor()));
                }
                case "close" -> player(a[1]).closeInventory();
                case "tp" -> {
                    World w = getWorld(a[2]);
                    if (w == null) throw new IllegalArgumentException("unknown world " + a[2]);
                    player(a[1]).teleport(new Location(w, Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5])));
                }
                case "spawn" -> {
                    StubPlayer p = player(a[2]);
                    Entity e = p.getWorld().spawnEntity(p.getLocation(), EntityType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                    say("[spawn] " + a[1].toUpperCase(Locale.ROOT) + " " + (e == null ? "-" : e.getUniqueId()));
                }
                case "hit" -> {
                    StubPlayer p = player(a[1]);
                    if (!(getEntity(UUID.fromString(a[2])) instanceof LivingEntity target)) throw new IllegalArgumentException("no living entity " + a[2]);
                    target.damage(Double.parseDouble(a[3]), p);
                    say("[hit] " + target.getName() + " health " + target.getHealth() + (target.isDead() ? " (dead)" : ""));
                }
                case "damage" -> {
                    StubPlayer p = player(a[1]);
                    p.damage(Double.parseDouble(a[2]));
                    say("[damage] " + p.getName() + " health " + p.getHealth());
                }
                case "stop" -> shutdown();
                case "help" -> say("verbs: " + VERBS + " (any other line runs as a console command)");
                default -> {
                    if (getPluginCommand(verb.startsWith("/") ? verb.substring(1) : verb) != null) dispatch(console, line);
                    else say("hint: '" + a[0] + "' is no command or verb; type help");
                }
            }
        } catch (RuntimeException e) {
            String usage = Arrays.stream(VERBS.split("\\|")).filter(u -> u.startsWith(verb + " ")).findFirst().orElse("");
            say("hint: " + (e instanceof IndexOutOfBoundsException ? "missing arguments" : e.getMessage() == null ? e.toString() : e.getMessage()) + (usage.isEmpty() ? "" : "; usage: " + usage));
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File(System.getProperty("user.dir")));
        File[] jars = new File(server.root, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                try {
                    server.loadPlugin(jar);
                } catch (RuntimeException e) {
                    server.logger.log(Level.SEVERE, "Could not load " + jar, e);
                }
            }
        }
        server.enablePlugins();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) server.queueLine(l);
                Thread.sleep(500);
            } catch (IOException | InterruptedException ignored) {
            }
            server.queueLine("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        server.logger.info("Ready; type help for the console verbs");
        while (!server.stopped) {
            long start = System.nanoTime();
            server.tick();
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) Thread.sleep(left);
        }
        System.exit(0);
    }
}
