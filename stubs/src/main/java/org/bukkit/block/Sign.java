// Stand-in for the Minecraft server API (not the real one): a sign block's four lines.
package org.bukkit.block;

/** The four lines of a sign block; changes reach the block on {@link #update()}. */
public class Sign extends BlockState {

    private final String[] lines;

    public Sign(Block block) {
        super(block);
        lines = block.getWorld().getSignLines(block.getX(), block.getY(), block.getZ());
    }

    /** A copy of the four lines. */
    public String[] getLines() {
        return lines.clone();
    }

    public void setLine(int index, String line) {
        lines[index] = line == null ? "" : line;
    }

    /** Stores the lines with the block. */
    public boolean update() {
        Block b = getBlock();
        b.getWorld().setSignLines(b.getX(), b.getY(), b.getZ(), lines);
        // Always true; Bukkit can return false.
        return true;
    }
}
