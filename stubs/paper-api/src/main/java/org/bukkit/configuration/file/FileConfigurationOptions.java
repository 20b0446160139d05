/* Stand-in for the Paper/Bukkit API: org.bukkit.configuration.file.FileConfigurationOptions. */
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.MemoryConfigurationOptions;

public class FileConfigurationOptions extends MemoryConfigurationOptions {
    protected FileConfigurationOptions(MemoryConfiguration configuration) { super(configuration); }

    @Override
    public FileConfiguration configuration() { return (FileConfiguration) super.configuration(); }

    @Override
    public FileConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }
}
