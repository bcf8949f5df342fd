package com.siemens.mp.game;

/**
 * Stand-in for a melody on the Siemens phone's speaker. This machine has no phone speaker, so
 * play writes one line to standard output naming the note count and the tempo.
 */
public class Melody {

    final int[][] notes;    // note and length, one pair a note
    final int bpm;

    Melody(int[][] notes, int bpm) {
        this.notes = notes;
        this.bpm = bpm;
    }

    public void play() {
        System.out.println("Melody: " + notes.length + " notes at " + bpm + " bpm");
    }
}
