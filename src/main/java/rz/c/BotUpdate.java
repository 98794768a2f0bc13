package rz.c;

import java.io.Serializable;

/**
 * A team mate's own state, broadcast every turn by updateGlobals and read by onMessageReceived.
 */
public class BotUpdate implements Serializable {
    public String name;
    public double x, y, energy;
    public long time;

    public BotUpdate(String name, double x, double y, double energy, long time) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.energy = energy;
        this.time = time;
    }
}
