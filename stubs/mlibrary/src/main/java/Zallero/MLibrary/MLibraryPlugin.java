/*
 * Stand-in for the MLibrary plug-in: on enable it registers in-memory implementations of
 * MCommander's storage and head-history services with the ServicesManager.
 */
package Zallero.MLibrary;

import Zallero.MLibrary.api.MCommanderHeadHistoryService;
import Zallero.MLibrary.api.MCommanderStorageService;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class MLibraryPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(MCommanderStorageService.class, new MemoryStorage(), this, ServicePriority.Normal);
        getServer().getServicesManager().register(MCommanderHeadHistoryService.class, new MemoryHeadHistory(), this, ServicePriority.Normal);
    }
}
