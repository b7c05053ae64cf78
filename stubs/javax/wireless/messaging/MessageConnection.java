/*
 * STAND-IN: MicroEmulator 2.0.4 has no Wireless Messaging API (JSR 120). This file declares only
 * the part of javax.wireless.messaging.MessageConnection that unnamed.Launcher calls, so the game
 * compiles. It holds no implementation; the emulator has no "sms" protocol, so Connector.open
 * fails for "sms://" and every send fails.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    public static final String TEXT_MESSAGE = "text";

    public Message newMessage(String type);

    public void send(Message msg) throws IOException, InterruptedIOException;
}
