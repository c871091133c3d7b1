package com.nokia.mid.ui;

/**
 * Stand-in for the phone's backlight control (Nokia UI API), which no registry serves and
 * MicroEmulator does not bring. It has no light to turn on: it prints what it was asked for.
 */
public class DeviceControl {

    public static void setLights(int num, int level) {
        System.out.println("DeviceControl: light " + num + " set to " + level);
    }
}
