/*
 * STAND-IN: MicroEmulator 2.0.4 has no Wireless Messaging API (JSR 120). This file declares only
 * the part of javax.wireless.messaging.Message that unnamed.Launcher needs, so the game compiles.
 * It holds no implementation; the emulator has no "sms" protocol, so every send fails.
 */
package javax.wireless.messaging;

public interface Message {
}
