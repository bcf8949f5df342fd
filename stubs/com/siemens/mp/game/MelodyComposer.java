package com.siemens.mp.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Siemens phone's melody composer. It keeps the tempo and the notes it is given
 * and hands them to the Melody it builds.
 */
public class MelodyComposer {

    private int bpm;
    private final List<int[]> notes = new ArrayList<>();

    public void resetMelody() {
        notes.clear();
    }

    public void setBPM(int bpm) {
        this.bpm = bpm;
    }

    public void appendNote(int note, int length) {
        notes.add(new int[] {note, length});
    }

    public Melody getMelody() {
        return new Melody(notes.toArray(new int[0][]), bpm);
    }
}
