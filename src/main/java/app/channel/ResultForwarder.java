package app.channel;

import units.UnitValue;

import functions.ValueFunction;

import bridge.ChannelResult;

/**
 * Passes a string value to the pending channel result as its success reply.
 */
public final class ResultForwarder implements ValueFunction {
    public final ChannelResult result;

    public ResultForwarder(ChannelResult result) {
        this.result = result;
    }

    @Override
    public Object invoke(Object obj) {
        result.success(obj);
        // The string is forwarded unchanged as the success reply; the unit value satisfies the
        // function's return type.
        return UnitValue.INSTANCE;
    }
}
