package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's vibration motor. It writes one line to standard output with
 * the duration.
 */
public class Vibrator {

    public static void triggerVibrator(int duration) {
        System.out.println("Vibrator: " + duration + " ms");
    }
}
