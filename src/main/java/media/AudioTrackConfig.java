package media;

/** The configuration an audio track was made with, handed back to the listener on release. */
public final class AudioTrackConfig {
}
