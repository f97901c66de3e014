// Stand-in for the Bukkit API (org.bukkit.ChatColor): written for this project's tests and start, not the real server.
package org.bukkit;

public enum ChatColor {
    /**
     * Only a subset of Bukkit's colour and format constants exists here.
     */
    BLUE('9'), GOLD('6'), GRAY('7'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), BOLD('l');

    private static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return new String(new char[] {COLOR_CHAR, code}); }

    public static String translateAlternateColorCodes(char alt, String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == alt && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(c[i + 1]) >= 0) {
                c[i] = COLOR_CHAR;
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }
}
