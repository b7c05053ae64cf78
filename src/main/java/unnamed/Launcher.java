package unnamed;

import engine.EventListener;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message over the Wireless Messaging API on its own thread and tells the listener
 * 1 (sent) or 2 (not sent). silent is the flag of the latest launch: true for a message to a
 * friend, false for a purchase.
 */
public final class Launcher implements Runnable {
    public static boolean silent;
    private String number;
    private String text;
    private EventListener listener;

    private Launcher(String number, String text, EventListener listener) {
        this.number = number;
        this.text = text;
        this.listener = listener;
    }

    public static void launch(String number, String text, EventListener listener, boolean silent) {
        Launcher.silent = silent;
        new Thread(new Launcher(number, text, listener)).start();
    }

    public final void run() {
        boolean sent = false;
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + this.number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(this.text);
            connection.send(message);
            sent = true;
        } catch (Throwable t) {
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        this.listener.onEvent(sent ? 1 : 2, null);
    }
}
