// Stand-in for the Getui push SDK (com.igexin.sdk, 2.x API): only the members this app calls. There is no push
// server here: the client id is made and kept on the device.
package com.igexin.sdk.message;

/** Result of a command sent to the push service. */
public class GTCmdMessage {
}
