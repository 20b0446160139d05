/*
 * Bootstraps the plugin: it prepares config and language files, checks that the required services
 * from MLibrary are present, then registers the listeners and binds every command executor.
 * Enabling follows a fixed order: config is saved, then TaskManager and ConfigUtil are
 * initialised, then language files load, then the enabled flag and services are checked, and only
 * then are listeners and commands wired. Any failed check returns early, so later steps never run.
 * The MobBarService built here is shared by both mob-bar listeners and is shut down in onDisable.
 */
package Zallero.MCommander;

import Zallero.MCommander.command.DisposalCommand;
import Zallero.MCommander.command.EnderSeeCommand;
import Zallero.MCommander.command.ExtCommand;
import Zallero.MCommander.command.FeedCommand;
import Zallero.MCommander.command.FlyCommand;
import Zallero.MCommander.command.GmaCommand;
import Zallero.MCommander.command.GmcCommand;
import Zallero.MCommander.command.GmsCommand;
import Zallero.MCommander.command.GmspCommand;
import Zallero.MCommander.command.GodCommand;
import Zallero.MCommander.command.HatCommand;
import Zallero.MCommander.command.HeadCommand;
import Zallero.MCommander.command.HealCommand;
import Zallero.MCommander.command.InvSeeCommand;
import Zallero.MCommander.command.MCommanderCommand;
import Zallero.MCommander.command.NearCommand;
import Zallero.MCommander.command.NightVisionCommand;
import Zallero.MCommander.command.PingCommand;
import Zallero.MCommander.command.ScaleCommand;
import Zallero.MCommander.command.SeenCommand;
import Zallero.MCommander.command.SmiteCommand;
import Zallero.MCommander.command.SpeedCommand;
import Zallero.MCommander.command.SuicideCommand;
import Zallero.MCommander.command.TimeCommand;
import Zallero.MCommander.command.TpOffCommand;
import Zallero.MCommander.command.WeatherCommand;
import Zallero.MCommander.command.WorkstationCommand;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.listener.DisposalListener;
import Zallero.MCommander.listener.FlyGamemodeListener;
import Zallero.MCommander.listener.FlyListener;
import Zallero.MCommander.listener.GodListener;
import Zallero.MCommander.listener.InvSeeListener;
import Zallero.MCommander.listener.OfflinePosListener;
import Zallero.MCommander.listener.PlayerJoinLeaveListener;
import Zallero.MCommander.listener.SeenListener;
import Zallero.MCommander.listener.UpdateListener;
import Zallero.MCommander.menu.HeadHistoryMenu;
import Zallero.MCommander.mobbar.MobBarDamageListener;
import Zallero.MCommander.mobbar.MobBarPlayerListener;
import Zallero.MCommander.mobbar.MobBarService;
import Zallero.MCommander.update.UpdateChecker;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;
import Zallero.MLibrary.api.MCommanderHeadHistoryService;
import Zallero.MLibrary.api.MCommanderStorageService;

import java.io.File;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

public final class MajoCommander extends JavaPlugin {

    /**
     * Static handle returned by getInstance; it stays null until onEnable runs.
     */
    private static MajoCommander instance;

    private MobBarService mobBarService;

    /**
     * Looks the storage provider up again on every call, so it returns null whenever no
     * MCommanderStorageService is registered.
     */
    public MCommanderStorageService storage() {
        return getServer().getServicesManager().load(MCommanderStorageService.class);
    }

    public static MajoCommander getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set first so that any code reached during the rest of enabling can already call
        // getInstance.
        instance = this;

        // saveDefaultConfig writes the bundled config only when none exists; copyDefaults plus
        // saveConfig then add keys that are missing from an existing file.
        saveDefaultConfig();
        getConfig().options().copyDefaults(true);
        saveConfig();

        // Runs after the config is saved, so both helpers see the merged config.
        TaskManager.init(this);
        ConfigUtil.init(this);

        // The Lang folder must exist before the language file is updated and loaded into it.
        File langFolder = new File(getDataFolder(), "Lang");
        if (!langFolder.exists()) langFolder.mkdirs();

        // Falls back to "en" when no language is set; this happens before the enabled check so
        // that messages work either way.
        String lang = getConfig().getString("language", "en");
        LangManager.updateLangFile(this, lang);
        LangManager.load(langFolder, lang);

        // When disabled in config, enabling stops here: the plugin stays loaded, but no listeners
        // or commands are bound and mobBarService stays null.
        if (!getConfig().getBoolean("enabled", true)) {
            getLogger().info("Plugin is disabled in config!");
            return;
        }

        // Here the storage service only needs to exist; if it is missing, the plugin disables
        // itself and stops.
        MCommanderStorageService storage = getServer().getServicesManager().load(MCommanderStorageService.class);
        if (storage == null) {
            getLogger().severe("MLibrary storage service not found! Is MLibrary installed and enabled?");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Placed after the storage check, so it only runs once the service is known to be
        // registered.
        FlyCommand.loadFromDatabase();

        // getRegistration returns null when no provider is registered, which also disables the
        // plugin.
        var prov = getServer().getServicesManager().getRegistration(MCommanderHeadHistoryService.class);
        if (prov == null) {
            getLogger().severe("MCommanderHeadHistoryService not found (is MLibrary enabled?)");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        MCommanderHeadHistoryService headHistoryService = prov.getProvider();

        // MobBar
        mobBarService = new MobBarService();
        // One MobBarService instance is passed to both listeners so they share state, and
        // onDisable shuts the same instance down.
        getServer().getPluginManager().registerEvents(new MobBarDamageListener(mobBarService), this);
        getServer().getPluginManager().registerEvents(new MobBarPlayerListener(mobBarService), this);

        getServer().getPluginManager().registerEvents(new OfflinePosListener(), this);

        getServer().getPluginManager().registerEvents(new DisposalListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinLeaveListener(this), this);

        // Listener registration happens before commands are bound, so their handlers are already
        // active when the commands first become usable.
        getServer().getPluginManager().registerEvents(new GodListener(), this);
        getServer().getPluginManager().registerEvents(new FlyListener(), this);
        getServer().getPluginManager().registerEvents(new FlyGamemodeListener(), this);
        getServer().getPluginManager().registerEvents(new SeenListener(), this);
        getServer().getPluginManager().registerEvents(new InvSeeListener(), this);
        getServer().getPluginManager().registerEvents(new HeadHistoryMenu(), this);
        UpdateChecker updateChecker = new UpdateChecker(this, getConfig().getString("update.url", "https://api.modrinth.com/v2/project/mcommander/version"));
        updateChecker.start();
        getServer().getPluginManager().registerEvents(new UpdateListener(updateChecker), this);

        // Commands are bound last and get the head history provider resolved above.
        registerCommands(headHistoryService);
    }

    private void registerCommands(MCommanderHeadHistoryService headHistoryService) {
        // Classes that implement both interfaces serve as executor and tab completer for their
        // command.
        MCommanderCommand mcmd = new MCommanderCommand(this, headHistoryService);
        register("mcommander", mcmd, mcmd);

        register("gmc", new GmcCommand(), null);
        register("gms", new GmsCommand(), null);
        register("gma", new GmaCommand(), null);
        register("gmsp", new GmspCommand(), null);

        register("feed", new FeedCommand(), null);
        register("heal", new HealCommand(), null);
        register("hat", new HatCommand(), null);

        WeatherCommand weather = new WeatherCommand(this);
        register("weather", weather, weather);

        TimeCommand time = new TimeCommand(this);
        register("time", time, time);

        InvSeeCommand invsee = new InvSeeCommand();
        register("invsee", invsee, invsee);

        EnderSeeCommand endersee = new EnderSeeCommand();
        register("endersee", endersee, endersee);

        SeenCommand seen = new SeenCommand();
        register("seen", seen, seen);

        register("speed", new SpeedCommand(), null);
        register("suicide", new SuicideCommand(), null);

        TpOffCommand tpoff = new TpOffCommand();
        register("tpoff", tpoff, tpoff);

        ScaleCommand scale = new ScaleCommand();
        register("scale", scale, scale);

        HeadCommand head = new HeadCommand(this, headHistoryService);
        register("head", head, head);


        register("nightvision", new NightVisionCommand(), null);

        register("disposal", new DisposalCommand(), null);

        register("ext", new ExtCommand(), null);

        SmiteCommand smite = new SmiteCommand();
        register("smite", smite, smite);

        PingCommand ping = new PingCommand();
        register("ping", ping, ping);

        register("near", new NearCommand(), null);

        // One executor per station; each instance is fixed to the enum value passed to it.
        register("workbench", new WorkstationCommand(WorkstationCommand.Station.WORKBENCH), null);
        register("anvil", new WorkstationCommand(WorkstationCommand.Station.ANVIL), null);
        register("enchanting", new WorkstationCommand(WorkstationCommand.Station.ENCHANTING), null);
        register("enderchest", new WorkstationCommand(WorkstationCommand.Station.ENDERCHEST), null);
        register("grindstone", new WorkstationCommand(WorkstationCommand.Station.GRINDSTONE), null);
        register("loom", new WorkstationCommand(WorkstationCommand.Station.LOOM), null);
        register("cartography", new WorkstationCommand(WorkstationCommand.Station.CARTOGRAPHY), null);
        register("stonecutter", new WorkstationCommand(WorkstationCommand.Station.STONECUTTER), null);
        register("smithing", new WorkstationCommand(WorkstationCommand.Station.SMITHING), null);
        register("god", new GodCommand(), null);
        register("fly", new FlyCommand(), null);
    }

    /**
     * Binds one plugin.yml command; a null completer leaves the command's completer untouched.
     */
    private void register(String name, CommandExecutor exec, TabCompleter tab) {
        PluginCommand cmd = getCommand(name);
        // getCommand returns null for names not declared in plugin.yml; the command is skipped
        // with a warning so the remaining registrations still run.
        if (cmd == null) {
            getLogger().warning("Command not found in plugin.yml: /" + name);
            return;
        }
        cmd.setExecutor(exec);
        if (tab != null) cmd.setTabCompleter(tab);
    }

    @Override
    public void onDisable() {
        // Null when enabling returned before the mob-bar step, for example when the plugin is
        // disabled in config or a service is missing.
        if (mobBarService != null) mobBarService.shutdownAll();
    }
}
