/*
 * Holder with a single public label string.
 */
package app.player.adapter;

public class TitleHolder {
    public String label;
}
