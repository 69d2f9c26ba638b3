package app.channel;

import audio.AudioSinkListener;

import bridge.ChannelResult;

import media.AudioTrackConfig;

/**
 * A reply posted to another thread, selected by [kind]: 0 answers [target]'s result with [value],
 * 1 answers it with the save failure in [value], any other value tells the audio listener.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object value;

    public PostedTask(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((ChannelResult) target).success(value);
                return;
            case 1:
                ((ChannelResult) target).error(null, "save_failed", ((Exception) value).getMessage());
                return;
            default:
                ((AudioSinkListener) target).onAudioTrackReleased((AudioTrackConfig) value);
        }
    }
}
