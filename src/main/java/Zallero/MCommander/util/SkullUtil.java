/*
 * Builds player-head items from an owning player, a base64 texture value, or a texture URL or bare
 * texture id. A value is decoded to find its url, the url is reduced to the Minecraft texture
 * host, put on a fresh profile and applied to the head's meta. Any input that cannot be resolved
 * yields a plain player head. Amounts are always clamped into 1..64.
 */
package Zallero.MCommander.util;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public final class SkullUtil {

    private SkullUtil() {}

    /**
     * Captures the first quoted "url" value, matched lazily up to the next quote.
     */
    private static final Pattern JSON_URL = Pattern.compile("\"url\"\\s*:\\s*\"(.*?)\"");

    public static int clampAmount(int amount) {
        // For example 0 becomes 1 and 100 becomes 64.
        if (amount <= 0) return 1;
        if (amount > 64) return 64;
        return amount;
    }

    public static ItemStack skullOfPlayer(OfflinePlayer player, int amount) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, clampAmount(amount));
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(player);
            head.setItemMeta(meta);
        }
        return head;
    }

    public static ItemStack skullFromValue(String base64Value, int amount) {
        String url = extractUrlFromValue(base64Value);
        // A value that fails to decode or has no url gives a head without a texture.
        if (url == null) return new ItemStack(Material.PLAYER_HEAD, clampAmount(amount));
        return skullFromUrl(url, amount);
    }

    public static ItemStack skullFromUrl(String textureUrlOrId, int amount) {
        String normalized = normalizeTextureUrl(textureUrlOrId);
        if (normalized == null) return new ItemStack(Material.PLAYER_HEAD, clampAmount(amount));

        normalized = normalized.replace("http://", "https://");

        ItemStack head = new ItemStack(Material.PLAYER_HEAD, clampAmount(amount));
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta == null) return head;

        // Best-effort: apply the texture through the PlayerProfile API
        try {
            // Each call uses a new random UUID and no name for the profile.
            PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID(), null);
            // A malformed URL throws here and is caught below, like any failure while applying the
            // profile.
            profile.getTextures().setSkin(new URL(normalized));

            applyProfile(meta, profile);
            head.setItemMeta(meta);
            return head;
        } catch (Throwable ignored) {
            // fallthrough to safe fallback
        }

        // If the runtime cannot apply a dynamic texture URL, fall back to a vanilla player head.
        head.setItemMeta(meta);
        return head;
    }

    public static boolean looksLikeBase64(String s) {
        if (s == null) return false;
        String t = s.trim();
        // Input under 20 characters after trimming is rejected before decoding; longer input
        // counts only if the basic Base64 decoder accepts it.
        if (t.length() < 20) return false;
        try {
            Base64.getDecoder().decode(t);
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public static String normalizeTextureUrl(String input) {
        if (input == null) return null;
        String t = input.trim();

        if (!t.startsWith("http")) {
            // Non-http input is treated as a bare texture id when it has 20 or more letters,
            // digits, underscores or hyphens, and is prefixed with the texture path.
            if (t.length() >= 20 && t.matches("[a-zA-Z0-9_\\-]+")) {
                return "https://textures.minecraft.net/texture/" + t;
            }
            return null;
        }

        try {
            // `URI.create` throws on bad syntax, which the catch turns into null.
            URI uri = URI.create(t);
            String host = uri.getHost();
            if (host == null) return null;
            host = host.toLowerCase();
            if (!host.endsWith("textures.minecraft.net")) return null;

            String path = uri.getPath();
            if (path == null || !path.startsWith("/texture/")) return null;

            // Only the path is kept, so any query or fragment is dropped and the scheme is always
            // https.
            return "https://textures.minecraft.net" + path;
        } catch (Exception ex) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyProfile(SkullMeta meta, PlayerProfile profile) {
        // The direct call is tried first, then reflective `setOwnerProfile`, then reflective
        // `setPlayerProfile`; if all three fail the meta keeps no texture and no error is raised.
        try {
            meta.setOwnerProfile(profile);
            return;
        } catch (Throwable ignored) {}

        try {
            meta.getClass().getMethod("setOwnerProfile", PlayerProfile.class).invoke(meta, profile);
            return;
        } catch (Throwable ignored) {}

        try {
            meta.getClass().getMethod("setPlayerProfile", PlayerProfile.class).invoke(meta, profile);
        } catch (Throwable ignored) {}
    }

    public static String extractUrlFromValue(String base64Value) {
        try {
            // A null or invalid value makes the decoder throw, which returns null.
            String json = new String(Base64.getDecoder().decode(base64Value), StandardCharsets.UTF_8);
            Matcher m = JSON_URL.matcher(json);
            return m.find() ? m.group(1) : null;
        } catch (Exception ex) {
            return null;
        }
    }
}
