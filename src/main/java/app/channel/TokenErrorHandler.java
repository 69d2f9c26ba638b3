package app.channel;

import bridge.ChannelResult;

import tasks.FailureListener;

/**
 * Reports a failed FCM token fetch to the pending channel result.
 */
public final class TokenErrorHandler implements FailureListener {
    /**
     * Set once; each failure reports to this result, so it should be answered at most once.
     */
    public final ChannelResult result;

    public TokenErrorHandler(ChannelResult result) {
        this.result = result;
    }

    @Override
    public void onFailure(Exception e) {
        String message = e.getMessage();
        // Reports under the code fcm_token_failed with the exception's message, which may be null.
        result.error(null, "fcm_token_failed", message);
    }
}
