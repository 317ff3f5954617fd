// Stand-in for the Getui push SDK (com.igexin.sdk, 2.x API): only the members this app calls. There is no push
// server here: the client id is made and kept on the device.
package com.igexin.sdk.message;

/** A pass-through message pushed to the app. */
public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    /** @return the message body as sent */
    public byte[] getPayload() {
        return payload;
    }
}
