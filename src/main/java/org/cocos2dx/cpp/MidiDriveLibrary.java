/*
 * Static wrapper around one shared MidiDriver that builds raw MIDI messages and writes them
 * through sendMIDIEvent. Each status byte is a fixed MIDI base value plus the channel. Every
 * sender checks the driver first, so calls made before init are dropped. sendProgramChange records
 * the last channel and program, and start() sends them again after restarting the driver.
 * playOneNote runs a worker thread that sends note-on, waits two seconds, then sends note-off.
 */
package org.cocos2dx.cpp;

import com.brasavia.PianoWhiteLittle.AppActivity;

import org.billthefarmer.mididriver.MidiDriver;

public class MidiDriveLibrary {
    /**
     * Null until init runs; each public method tests it, so calls made before init do nothing.
     */
    private static MidiDriver midiDriver;
    /**
     * Last program change sent, replayed by start(); both stay 0 until sendProgramChange succeeds.
     */
    private static int mProgramChannel;
    private static int mProgram;

    static {
        // Runs once when the class is first used, so the native library is loaded before init can
        // build a MidiDriver.
        System.loadLibrary("midi");
    }

    public static void init(AppActivity activity) {
        midiDriver = new MidiDriver();
        // The activity is the listener for the driver's start callback.
        midiDriver.setOnMidiStartListener(activity);
    }

    public static void playOneNote(int channel, int key, int velocity) {
        // Each note gets its own thread because the runnable blocks for two seconds, so quick
        // repeated calls give overlapping notes.
        if (midiDriver != null)
            new Thread(new PlayNoteRunnable(channel, key, velocity)).start();
    }

    public static void sendControlChange(int channel, int controller, int value) {
        if (midiDriver != null) {
            byte[] message = new byte[3];
            // Control-change status is 176 (0xB0) plus the channel, so channel 2 gives 178;
            // channels outside 0–15 spill into another status.
            message[0] = (byte) (channel + 176);
            message[1] = (byte) controller;
            message[2] = (byte) value;
            sendMIDIEvent(message);
        }
    }

    public static void sendMIDIEvent(byte[] event) {
        if (midiDriver != null)
            midiDriver.write(event);
    }

    public static void sendNoteOff(int channel, int key, int velocity) {
        if (midiDriver != null) {
            byte[] message = new byte[3];
            // Note-off status is 128 (0x80) plus the channel.
            message[0] = (byte) (channel + 128);
            message[1] = (byte) key;
            message[2] = (byte) velocity;
            sendMIDIEvent(message);
        }
    }

    public static void sendNoteOn(int channel, int key, int velocity) {
        if (midiDriver != null) {
            byte[] message = new byte[3];
            // Note-on status is 144 (0x90) plus the channel.
            message[0] = (byte) (channel + 144);
            message[1] = (byte) key;
            message[2] = (byte) velocity;
            sendMIDIEvent(message);
        }
    }

    public static void sendProgramChange(int channel, int program) {
        if (midiDriver != null) {
            // Stored only when the driver exists, so start() can restore this instrument later.
            mProgramChannel = channel;
            mProgram = program;
            byte[] message = new byte[2];
            message[0] = (byte) (channel + 192);
            message[1] = (byte) program;
            sendMIDIEvent(message);
        }
    }

    public static void start() {
        if (midiDriver != null) {
            midiDriver.start();
            // Sends the stored program again once the driver is running.
            sendProgramChange(mProgramChannel, mProgram);
        }
    }

    public static void stop() {
        if (midiDriver != null)
            midiDriver.stop();
    }

    static class PlayNoteRunnable implements Runnable {
        int mChannel;
        int mKey;
        int mVelocity;

        public PlayNoteRunnable(int channel, int key, int velocity) {
            mChannel = channel;
            mKey = key;
            mVelocity = velocity;
        }

        /**
         * 播放midi音符
         */
        public void run() {
            try {
                byte[] noteOn = new byte[3];
                noteOn[0] = (byte) (mChannel + 144);
                noteOn[1] = (byte) mKey;
                noteOn[2] = (byte) mVelocity;
                byte[] noteOff = new byte[3];
                noteOff[0] = (byte) (mChannel + 128);
                noteOff[1] = (byte) mKey;
                noteOff[2] = (byte) mVelocity;
                MidiDriveLibrary.sendMIDIEvent(noteOn);
                // Holds the note for 2000 ms before the matching note-off, which uses the same
                // channel, key and velocity.
                Thread.sleep(2000L);
                MidiDriveLibrary.sendMIDIEvent(noteOff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends All Notes Off (controller 123, value 0) on each of the 16 channels.
     */
    public static void stopAllNotes() {
        // MIDI has 16 channels, 0 to 15.
        for (int channel = 0; channel < 16; channel++) {
            sendControlChange(channel, 123, 0);
        }
    }

}
