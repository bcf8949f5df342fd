package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's melody composer. It keeps the tempo and the notes it is given
 * and hands them to the Melody it builds.
 */
public class MelodyComposer {

    private int bpm;
    private int[] notes = new int[16];
    private int[] lengths = new int[16];
    private int count;

    public void resetMelody() {
        count = 0;
    }

    public void setBPM(int bpm) {
        this.bpm = bpm;
    }

    public void appendNote(int note, int length) {
        if (count == notes.length) {
            int[] moreNotes = new int[count * 2];
            int[] moreLengths = new int[count * 2];
            System.arraycopy(notes, 0, moreNotes, 0, count);
            System.arraycopy(lengths, 0, moreLengths, 0, count);
            notes = moreNotes;
            lengths = moreLengths;
        }
        notes[count] = note;
        lengths[count] = length;
        count++;
    }

    public Melody getMelody() {
        int[] melodyNotes = new int[count];
        int[] melodyLengths = new int[count];
        System.arraycopy(notes, 0, melodyNotes, 0, count);
        System.arraycopy(lengths, 0, melodyLengths, 0, count);
        return new Melody(melodyNotes, melodyLengths, bpm);
    }
}
