package audio;

import media.AudioTrackConfig;

/** Told on its own thread when an audio track that it gave up has been released. */
public interface AudioSinkListener {
    void onAudioTrackReleased(AudioTrackConfig config);
}
