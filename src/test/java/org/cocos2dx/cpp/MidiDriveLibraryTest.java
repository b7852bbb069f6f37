/*
 * Checks the MIDI helpers through the MidiDriver log tag, where each message appears as upper-case
 * hex bytes. TestApp.start initialises the driver and resets the remembered program.
 * ShadowLog.clear then drops the start-up messages, so only the bytes each test sends are
 * compared.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasavia.PianoWhiteLittle.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MidiDriveLibraryTest {
    @Test
    public void messagesReachTheDriverWithTheirBytes() {
        TestApp.start();
        ShadowLog.clear();
        MidiDriveLibrary.sendNoteOn(1, 60, 100);
        MidiDriveLibrary.sendNoteOff(1, 60, 0);
        MidiDriveLibrary.sendControlChange(2, 7, 127);
        MidiDriveLibrary.sendProgramChange(3, 5);
        MidiDriveLibrary.sendMIDIEvent(new byte[] {(byte) 0xE0, 0x00, 0x40});
        // Note on, channel 1, key 60, velocity 100 gives 0x90|1, 0x3C, 0x64, which is 91 3C 64.
        // Control change on channel 2 gives B2. Program change has only two bytes. Raw events pass
        // through unchanged.
        assertEquals(List.of("91 3C 64", "81 3C 00", "B2 07 7F", "C3 05", "E0 00 40"), TestApp.logs("MidiDriver"));
    }

    @Test
    public void startResendsTheLastProgram() {
        TestApp.start();
        MidiDriveLibrary.sendProgramChange(9, 0x30);
        ShadowLog.clear();
        MidiDriveLibrary.stop();
        MidiDriveLibrary.start();
        // Program 0x30 on channel 9 is remembered, so start sends C9 30 right after the driver
        // starts again.
        assertEquals(List.of("stop", "start", "C9 30"), TestApp.logs("MidiDriver"));
    }

    @Test
    public void stopAllNotesSilencesEveryChannel() {
        TestApp.start();
        ShadowLog.clear();
        MidiDriveLibrary.stopAllNotes();
        List<String> expected = new ArrayList<>();
        for (int channel = 0; channel < 16; channel++) {
            // Each channel gets control 0x7B with value 0, from B0 to BF: sixteen messages in
            // channel order.
            expected.add(String.format("B%X 7B 00", channel));
        }
        assertEquals(expected, TestApp.logs("MidiDriver"));
    }

    @Test
    public void playOneNoteHoldsTheNoteTwoSeconds() throws InterruptedException {
        TestApp.start();
        ShadowLog.clear();
        MidiDriveLibrary.playOneNote(0, 64, 90);
        // The note on goes out at once, and the note off comes about 2 s later from another
        // thread. The sleeps of 1.5 s and then 1 s fall on either side of that delay. The note off
        // repeats the velocity: 5A is 90.
        Thread.sleep(1500);
        assertEquals(List.of("90 40 5A"), TestApp.logs("MidiDriver"));
        Thread.sleep(1000);
        assertEquals(List.of("90 40 5A", "80 40 5A"), TestApp.logs("MidiDriver"));
    }

    @Test
    public void nothingIsSentBeforeInit() {
        // With no driver, every call must do nothing and throw nothing, including start and
        // stopAllNotes.
        ReflectionHelpers.setStaticField(MidiDriveLibrary.class, "midiDriver", null);
        MidiDriveLibrary.start();
        MidiDriveLibrary.sendNoteOn(0, 60, 100);
        MidiDriveLibrary.sendProgramChange(0, 1);
        MidiDriveLibrary.stopAllNotes();
        MidiDriveLibrary.playOneNote(0, 60, 100);
        assertTrue(TestApp.logs("MidiDriver").isEmpty());
    }
}
