/*
 * Writes a default English message file, en.yml, in YAML form into a given folder, but only when
 * that file does not exist yet. createLangFiles builds the target path and passes it, with the map
 * that getEN returns, to createLangFile. createLangFile copies every key and value into a fresh
 * YamlConfiguration and saves it to disk. getEN fills a LinkedHashMap, so keys are saved in the
 * order they are put, and the file keeps the grouping seen in the code. An existing file is never
 * read or merged, so edits made on disk survive, and keys added to getEN later never reach a file
 * that is already there.
 */
package Zallero.MCommander.lang;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds no state; all members are static, and each call builds its own map and configuration
 * object.
 */
public class LangGenerator {

    /**
     * Creates just one file, en.yml, directly inside langFolder. getEN runs on every call, so each
     * call gets a newly built map.
     */
    public static void createLangFiles(File langFolder) {
        // langFolder must not be null here, because createLangFile calls getParentFile on the
        // result and that parent is langFolder itself.
        createLangFile(new File(langFolder, "en.yml"), getEN());
    }

    /**
     * Does nothing more than write defaults: the map's entries become top-level YAML keys, and
     * there is no return value to tell the caller whether the write worked.
     */
    private static void createLangFile(File file, Map<String, String> messages) {
        // An existing file is left exactly as it is, even when it lacks keys that the map now
        // holds, because no loading or merging happens after this check.
        if (file.exists()) return;

        // Creates langFolder and any missing parent folders first, because createNewFile does not
        // create directories. The boolean result is ignored. If the folders still cannot be made,
        // createNewFile throws an IOException, which is caught below.
        file.getParentFile().mkdirs();

        // Starts from an empty configuration, so the saved file holds exactly the entries of the
        // given map.
        YamlConfiguration cfg = new YamlConfiguration();

        // The map is iterated in insertion order, so set is called in that order and the YAML keys
        // come out the same way. set treats '.' in a key as a path separator by default, so a
        // dotted key would become a nested section. None of the keys in getEN contain a dot, so
        // every one stays flat.
        for (Map.Entry<String, String> entry : messages.entrySet()) {
            cfg.set(entry.getKey(), entry.getValue());
        }

        // An IOException from either step, such as a folder that cannot be written to, jumps to
        // the catch block. That can leave an empty file behind if createNewFile succeeded but save
        // failed.
        try {
            file.createNewFile();
            cfg.save(file);
        } catch (IOException e) {
            // The failure is only logged at SEVERE level with the file name and is not rethrown.
            // Startup code that calls createLangFiles carries on, and any later read of the file
            // finds it missing or incomplete.
            Bukkit.getLogger().severe("Unable to create language file: " + file.getName());
            e.printStackTrace();
        }
    }

    /**
     * Package-private and builds a new LinkedHashMap on each call, so a caller may change the
     * returned map without touching other callers. A key put twice would keep its first position
     * in the file but take the later value. Values hold section-sign colour codes and %name%
     * tokens as literal text; no substitution happens here.
     */
    static Map<String, String> getEN() {

        Map<String, String> m = new LinkedHashMap<>();

        // Put first, so it is the first key written to the file.
        m.put("#RELOAD", "");

        // Beginning messages
        m.put("no-permission",
                "§d§lSystem §7● §fYou don't have enough permission.");
        // Most chat lines begin with the same coloured "System ●" prefix. An edit to the prefix
        // has to be repeated in every entry, because no shared constant is used.
        m.put("mcommander-reload",
                "§d§lSystem §7● §fPlugin was successfully reloaded!");
        m.put("mcommander-wrong-subcommand",
                "§d§lSystem §7● §fWrong Command, please use §d/mcmd help");
        m.put("mcommander-onlyplayer",
                "§d§lSystem §7● §fThis command is for players only!");
        // The help text is one string joined at compile time. The \n escapes make it a single YAML
        // value spanning many lines, not a list.
        m.put("mcommander-help",
                "§d§lMCommander §7– §fHelp Menu\n" +
                        "§f/mcmd help §7→ §7Displays the help menu\n" +
                        "§f/mcmd seen §7→ §7Shows if player is online or offline and how long is offline\n" +
                        "§f/mcmd weather <sun/rain/thunder> <world> §7→ §7Sets weather in any world\n" +
                        "§f/mcmd time <morning/day/night/midnight> <world> §7→ §7Sets time in any world\n" +
                        "§f/mcmd fly <player> §7→ §7Allows you to fly\n" +
                        "§f/mcmd invsee <player> §7→ §7Opens another player's inventory (online/offline)\n" +
                        "§f/mcmd endersee <player> §7→ §7Opens another player's ender chest (online/offline)\n" +
                        "§f/mcmd heal <player> §7→ §7Heals you or a specific player\n" +
                        "§f/mcmd feed <player> §7→ §7Feeds you or a specific player\n" +
                        "§f/mcmd god <player> §7→ §7Enable/Disable god mode\n" +
                        "§f/mcmd hat §7→ §7Allows you to put an item on your head\n" +
                        "§f/mcmd gms <player> §7→ §7Switches your game mode to Survival\n" +
                        "§f/mcmd gmc <player> §7→ §7Switches your game mode to Creative\n" +
                        "§f/mcmd gma <player> §7→ §7Switches your game mode to Adventure\n" +
                        "§f/mcmd gmsp <player> §7→ §7Switches your game mode to Spectator\n" +
                        "§f/mcmd workbench §7→ §7Opens a virtual Workbench for you\n" +
                        "§f/mcmd enchanting §7→ §7Opens a virtual Enchanting Table for you\n" +
                        "§f/mcmd enderchest §7→ §7Opens a virtual Ender Chest for you\n" +
                        "§f/mcmd anvil §7→ §7Opens a virtual Anvil for you\n" +
                        "§f/mcmd grindstone §7→ §7Opens a virtual Grindstone for you\n" +
                        "§f/mcmd loom §7→ §7Opens a virtual Loom for you\n" +
                        "§f/mcmd cartography §7→ §7Opens a virtual Cartography Table for you\n" +
                        "§f/mcmd stonecutter §7→ §7Opens a virtual Stonecutter for you\n" +
                        "§f/mcmd smithing §7→ §7Opens a virtual Smithing Table for you\n" +
                        "§f/mcmd reload §7→ §7Reloads config and language files");

        // Shared failure messages that carry no placeholders, unlike the command-specific ones
        // below.
        m.put("cmd-turned-off",
                "§d§lSystem §7● §fThis command is disabled in the config!");
        m.put("cmd-player-offline",
                "§d§lSystem §7● §fThis player is currently offline!");
        m.put("cmd-world-not-found",
                "§d§lSystem §7● §fThis world does not exist.");

        // Messages for "/weather" command
        m.put("cmd-weather-usage",
                "§d§lSystem §7● §fUse the command §a/weather <sun/rain/thunder> <world>§f.");
        // The weather and time success lines carry a %world% token in the world name's position,
        // and each weather or time option has its own key instead of one line with a variable
        // option.
        m.put("cmd-weather-sun",
                "§d§lSystem §7● §fYou have successfully set §asun §fin §a%world%§f.");
        m.put("cmd-weather-rain",
                "§d§lSystem §7● §fYou have successfully set §arain §fin §a%world%§f.");
        m.put("cmd-weather-thunder",
                "§d§lSystem §7● §fYou have successfully set §athunderstorm §fin §a%world%§f.");

        // Messages for "/time" command
        m.put("cmd-time-usage",
                "§d§lSystem §7● §fUse the command §a/time <morning/day/night/midnight> <world>§f.");
        m.put("cmd-time-morning",
                "§d§lSystem §7● §fYou have successfully set §amorning §fin §a%world%§f.");
        m.put("cmd-time-day",
                "§d§lSystem §7● §fYou have successfully set §aday §fin §a%world%§f.");
        m.put("cmd-time-night",
                "§d§lSystem §7● §fYou have successfully set §anight §fin §a%world%§f.");
        m.put("cmd-time-midnight",
                "§d§lSystem §7● §fYou have successfully set §amidnight §fin §a%world%§f.");

        // Messages for "/invsee" and "/endersee" commands
        m.put("cmd-invsee-usage",
                "§d§lSystem §7● §fUse the command §a/invsee <player>§f.");
        m.put("cmd-endersee-usage",
                "§d§lSystem §7● §fUse the command §a/endersee <player>§f.");

        // Open and nodata lines name the target with %player%. nodata shows the name in red (§c)
        // instead of green (§a), the same rule used for failure or "off" lines in later groups.
        m.put("cmd-invsee-open",
                "§d§lSystem §7● §fOpening inventory of §a%player%§f.");
        m.put("cmd-endersee-open",
                "§d§lSystem §7● §fOpening ender chest of §a%player%§f.");

        m.put("cmd-invsee-nodata",
                "§d§lSystem §7● §fNo stored inventory found for §c%player%§f.");
        m.put("cmd-endersee-nodata",
                "§d§lSystem §7● §fNo stored ender chest found for §c%player%§f.");

        m.put("cmd-invsee-readonly",
                "§d§lSystem §7● §fYou are viewing in §aread-only §fmode.");
        // This is one of the few lines whose body text is red (§c) instead of white (§f).
        m.put("cmd-invsee-save-failed",
                "§d§lSystem §7● §cYour changes could not be saved to the player data file.");

        // Messages for commands opening various crafting stations
        m.put("cmd-station-open-workbench",
                "§d§lSystem §7● §fYou have successfully opened §aworkbench§f.");
        m.put("cmd-station-open-enchanting",
                "§d§lSystem §7● §fYou have successfully opened §aenchanting§f.");
        m.put("cmd-station-open-enderchest",
                "§d§lSystem §7● §fYou have successfully opened §aender chest§f.");
        m.put("cmd-station-open-anvil",
                "§d§lSystem §7● §fYou have successfully opened §aanvil§f.");
        m.put("cmd-station-open-grindstone",
                "§d§lSystem §7● §fYou have successfully opened §agrindstone§f.");
        m.put("cmd-station-open-loom",
                "§d§lSystem §7● §fYou have successfully opened §aloom§f.");
        m.put("cmd-station-open-cartography",
                "§d§lSystem §7● §fYou have successfully opened §acartography table§f.");
        m.put("cmd-station-open-stonecutter",
                "§d§lSystem §7● §fYou have successfully opened §astonecutter§f.");
        m.put("cmd-station-open-smithing",
                "§d§lSystem §7● §fYou have successfully opened §asmithing table§f.");

        // Messages for the command that changes the game mode to creative
        m.put("cmd-gmc",
                "§d§lSystem §7● §fGame mode successfully changed to §aCreative§f.");
        m.put("cmd-gmc-other",
                "§d§lSystem §7● §a%player% §fgame mode successfully changed to §aCreative§f.");
        m.put("cmd-gmc-all",
                "§d§lSystem §7● §fGame mode successfully changed to §aCreative §ffor §a%count% §fonline players.");

        // Messages for the command that changes the game mode to survival
        m.put("cmd-gms",
                "§d§lSystem §7● §fGame mode successfully changed to §aSurvival§f.");
        m.put("cmd-gms-other",
                "§d§lSystem §7● §a%player% §fgame mode successfully changed to §aSurvival§f.");
        m.put("cmd-gms-all",
                "§d§lSystem §7● §fGame mode successfully changed to §aSurvival §ffor §a%count% §fonline players.");

        // Messages for the command that changes the game mode to adventure
        m.put("cmd-gma",
                "§d§lSystem §7● §fGame mode successfully changed to §aAdventure§f.");
        m.put("cmd-gma-other",
                "§d§lSystem §7● §a%player% §fgame mode successfully changed to §aAdventure§f.");
        m.put("cmd-gma-all",
                "§d§lSystem §7● §fGame mode successfully changed to §aAdventure §ffor §a%count% §fonline players.");

        // Messages for the command that changes the game mode to spectator
        m.put("cmd-gmsp",
                "§d§lSystem §7● §fGame mode successfully changed to §aSpectator§f.");
        m.put("cmd-gmsp-other",
                "§d§lSystem §7● §a%player% §fgame mode successfully changed to §aSpectator§f.");
        m.put("cmd-gmsp-all",
                "§d§lSystem §7● §fGame mode successfully changed to §aSpectator §ffor §a%count% §fonline players.");

        // Messages for command that allows you to see if the player is online or when he was last seen
        m.put("cmd-seen-usage", "§d§lSystem §7● §fUse the command §a/seen <player>§f.");
        // The seen replies come in two-line pairs, -1 then -2. The offline second line takes both
        // %time% and %ago%, and cmd-seen-unknown is a separate full line with neither token.
        m.put("cmd-seen-online-1", "§d§lSystem §7● §a%player% §fis currently §aONLINE§f!");
        m.put("cmd-seen-online-2", "§d§lSystem §7● §fThis player is currently online.");
        m.put("cmd-seen-offline-1", "§d§lSystem §7● §a%player% §fis currently §cOFFLINE§f!");
        m.put("cmd-seen-offline-2", "§d§lSystem §7● §fLast seen §c%time% §f(%ago% ago)");
        m.put("cmd-seen-unknown", "§d§lSystem §7● §fLast seen §cUnknown");

        // Command messages that allow you to feed a player or all players
        m.put("cmd-feed", "§d§lSystem §7● §fYour hunger has been replenished.");
        m.put("cmd-feed-usage", "§d§lSystem §7● §fUse the command §a/feed <player>§f.");
        m.put("cmd-feed-other", "§d§lSystem §7● §fYou have just replenished the hunger of §a%player%§f.");
        // The -all variants take %count% instead of %player%, in line with the game-mode group.
        m.put("cmd-feed-all", "§d§lSystem §7● §fHunger has been replenished for §a%count% §fonline players.");

        // Command messages that enable or disable flying
        m.put("cmd-fly-usage", "§d§lSystem §7● §fUse the command §a/fly <player>§f.");
        m.put("cmd-fly-console", "§d§lSystem §7● §fFly successfully set for §a%player%§f.");
        m.put("cmd-fly-world-disabled", "§d§lSystem §7● §fFly is disabled in this world!");
        // The on and off lines colour the player name green or red to match the state.
        // cmd-fly-console takes only %player% and does not say which state was set.
        m.put("cmd-fly-other-on", "§d§lSystem §7● §fYou have just enabled fly for §a%player%§f.");
        m.put("cmd-fly-other-off", "§d§lSystem §7● §fYou have just disabled fly for §c%player%§f.");
        m.put("cmd-fly-on", "§d§lSystem §7● §fFlying has been successfully §aENABLED.");
        m.put("cmd-fly-off", "§d§lSystem §7● §fFlying has been successfully §cDISABLED.");

        // Command messages that cure the player or all players
        m.put("cmd-heal", "§d§lSystem §7● §fYour health have been restored.");
        m.put("cmd-heal-usage", "§d§lSystem §7● §fUse the command §a/heal <player>§f.");
        // cmd-heal-healed and cmd-heal-other both take %player% and differ only in wording.
        m.put("cmd-heal-healed", "§d§lSystem §7● §fYou have just healed §a%player%§f.");
        m.put("cmd-heal-other", "§d§lSystem §7● §fYou have just restored health for §a%player%§f.");
        m.put("cmd-heal-all", "§d§lSystem §7● §fYou have just restored health for §a%count% §fonline players.");

        // Command messages that allow you to wear the item in your hand as a helmet
        m.put("cmd-hat-emptyhand", "§d§lSystem §7● §fYou must hold the item in your hand to put it on your head.");
        m.put("cmd-hat", "§d§lSystem §7● §fThe item you were holding in your hand has been added to your head.");
        // cmd-hat-emptyhand and cmd-hat-no-space are the two refusal cases.
        m.put("cmd-hat-no-space", "§d§lSystem §7● §fYou already have an item on your head.");

        // Command messages that enable or disable the god-mode
        m.put("cmd-god-on", "§d§lSystem §7● §fGod mode has been successfully §aENABLED.");
        m.put("cmd-god-off", "§d§lSystem §7● §fGod mode has been successfully §cDISABLED.");
        // cmd-god-other states no on or off state, while the -other-on and -other-off lines that
        // follow do.
        m.put("cmd-god-other", "§d§lSystem §7● §fGod mode successfully set for §a%player%.");
        m.put("cmd-god-other-on", "§d§lSystem §7● §fGod mode for §a%player% §fhas been successfully §aENABLED.");
        m.put("cmd-god-other-off", "§d§lSystem §7● §fGod mode for §a%player% §fhas been successfully §cDISABLED.");
        m.put("cmd-god-usage", "§d§lSystem §7● §fUse the command §a/god <player>§f.");

        // Messages for "/disposal" command
        m.put("cmd-disposal-title", "§d§lDisposal");
        m.put("cmd-disposal-open", "§d§lSystem §7● §fYou have successfully opened §adisposal§f.");

        // Messages for "/ext" command
        m.put("cmd-ext", "§d§lSystem §7● §fYou have been successfully §aextinguished§f.");
        m.put("cmd-ext-other", "§d§lSystem §7● §fYou have just extinguished §a%player%§f.");

        // Messages for "/tpoff" command
        m.put("cmd-usage-tpoff", "§d§lSystem §7● §fUse the command §a/tpoff <player>§f.");
        m.put("cmd-tpoff-nodata", "§d§lSystem §7● §fNo stored position found for §c%player%§f.");
        m.put("cmd-tpoff-teleported", "§d§lSystem §7● §fYou have been teleported to the last position of §a%player%§f.");

        // Boss bar that shows the health of the mob a player has hit
        m.put("mobhealth-title", "§c%name% §f%hp%§7/§f%max% ❤%damage%");
        // Is a fragment, not a full line: it starts with a space and holds its own token, %dmg%,
        // distinct from %damage% in the title above.
        m.put("mobhealth-damage", " §c-%dmg%");

        // Messages shown when a player joins or leaves the server
        m.put("player-join", "§d§lSystem §7● §a%player% §fhas joined the server.");
        m.put("player-quit", "§d§lSystem §7● §c%player% §fhas left the server.");

        // Messages for "/speed" command
        m.put("cmd-speed-usage", "§d§lSystem §7● §fUse the command §a/speed <1-10> [player]§f.");
        m.put("cmd-speed-fly", "§d§lSystem §7● §fYour fly speed has been set to §a%speed%§f.");
        m.put("cmd-speed-walk", "§d§lSystem §7● §fYour walk speed has been set to §a%speed%§f.");
        // Takes %player% and %speed% and does not say whether fly or walk speed was changed.
        m.put("cmd-speed-other", "§d§lSystem §7● §fYou have just set the speed of §a%player% §fto §a%speed%§f.");

        // Messages for "/suicide" command
        m.put("cmd-suicide", "§d§lSystem §7● §fYou have taken your own life.");

        // Messages for "/scale" command
        m.put("cmd-scale-usage", "§d§lSystem §7● §fUse the command §a/scale <0.0625-16> [player]§f.");
        m.put("cmd-scale", "§d§lSystem §7● §fYour scale has been set to §a%scale%§f.");
        m.put("cmd-scale-other", "§d§lSystem §7● §fYou have just set the scale of §a%player% §fto §a%scale%§f.");

        // Messages for "/nightvision" command
        m.put("cmd-nightvision-on", "§d§lSystem §7● §fNight vision has been successfully §aENABLED.");
        m.put("cmd-nightvision-off", "§d§lSystem §7● §fNight vision has been successfully §cDISABLED.");

        // Messages for "/smite" command
        m.put("cmd-smite-usage", "§d§lSystem §7● §fUse the command §a/smite <player>§f.");
        m.put("cmd-smite", "§d§lSystem §7● §fYou have just struck §a%player% §fwith lightning.");

        // Messages for "/ping" command
        m.put("cmd-ping", "§d§lSystem §7● §fYour ping is §a%ping% ms§f.");
        m.put("cmd-ping-other", "§d§lSystem §7● §fThe ping of §a%player% §fis §a%ping% ms§f.");

        // Messages for "/near" command
        m.put("cmd-near-header", "§d§lSystem §7● §fPlayers within §a%radius% §fblocks:");
        m.put("cmd-near-entry", "§7- §a%player% §7(§f%distance% blocks§7)");
        m.put("cmd-near-none", "§d§lSystem §7● §fThere are no players within §a%radius% §fblocks.");

        // Messages for "/head" command
        m.put("cmd-head-usage", "§d§lSystem §7● §fUse the command §a/head <player|texture> [amount] §for §a/head history§f.");
        m.put("cmd-head-invalid", "§d§lSystem §7● §fThis is not a valid player name or head texture.");
        // %amount% is followed by a literal "x", so a count of 3 reads "3x".
        m.put("cmd-head-player", "§d§lSystem §7● §fYou have received §a%amount%x §fhead of §a%player%§f.");
        m.put("cmd-head-texture", "§d§lSystem §7● §fYou have received §a%amount%x §fcustom head.");
        m.put("cmd-head-history-empty", "§d§lSystem §7● §fYour head history is empty.");

        // The caller receives the whole map with all groups in insertion order; no copy is cached
        // between calls.
        return m;
    }
}
