/*
 * Callbacks a screen implements so its file items can be opened, played and stopped, and the host
 * activity reached.
 */
package app.fragments;

import android.app.Activity;

import app.model.AudioFile;

public interface FileActionListener {
    void openRecordToText(AudioFile item);
    void onItemClick(int position);
    Activity getHostActivity();
    void stopPlayback();
}
