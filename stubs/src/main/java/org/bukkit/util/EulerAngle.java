// Stand-in for the Minecraft server API (not the real one): an armor stand pose in radians.
package org.bukkit.util;

/** Rotations about x, y and z in radians. */
public class EulerAngle {

    private final double x;
    private final double y;
    private final double z;

    public EulerAngle(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "EulerAngle{" + x + "," + y + "," + z + "}";
    }
}
