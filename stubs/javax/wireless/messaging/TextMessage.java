/*
 * STAND-IN: MicroEmulator 2.0.4 has no Wireless Messaging API (JSR 120). This file declares only
 * the part of javax.wireless.messaging.TextMessage that unnamed.Launcher calls, so the game
 * compiles. It holds no implementation; the emulator has no "sms" protocol, so every send fails.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    public void setPayloadText(String data);
}
