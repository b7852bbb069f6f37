/*
 * Stand-in for the MIDI driver library's software synth: not the synth. It makes no sound; each
 * message written is logged in hex under the tag "MidiDriver".
 */
package org.billthefarmer.mididriver;

import android.util.Log;

public class MidiDriver {
    private static final String TAG = "MidiDriver";

    private OnMidiStartListener listener;

    public void setOnMidiStartListener(OnMidiStartListener listener) {
        this.listener = listener;
    }

    public void start() {
        Log.d(TAG, "start");
        if (listener != null) {
            listener.onMidiStart();
        }
    }

    /**
     * Only logs; the library's stop also shuts down its synth.
     */
    public void stop() {
        Log.d(TAG, "stop");
    }

    public void write(byte[] msg) {
        StringBuilder hex = new StringBuilder();
        for (byte b : msg) {
            if (hex.length() > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02X", b & 0xff));
        }
        Log.d(TAG, hex.toString());
    }

    public interface OnMidiStartListener {
        void onMidiStart();
    }
}
