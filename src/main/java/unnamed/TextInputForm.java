/*
 * Shows a one-field text form and reports the entered text to an engine listener, with behaviour
 * set by mode. Mode 1 starts as a phone-number field holding "+", sends event 0 on OK and then
 * hands the number to Launcher with the site URL. Mode 2 starts from the given text, is filtered
 * every two seconds by a background thread, and reports event 8 only when the text passes. Mode 3
 * reports event 14. show() must come first, since it records the display to return to, and
 * dismiss() releases everything on OK or Cancel.
 */
package unnamed;

import engine.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class TextInputForm implements Runnable, ItemCommandListener {
    private Form form;
    private TextField textField;
    private Displayable previousDisplay;
    private Command okCommand;
    private Command cancelCommand;
    private int mode;
    private engine.EventListener listener;
    private boolean polling;
    /**
     * Limit on the characters sanitizeInput keeps; the field itself accepts up to 100.
     */
    private int maxLength = 20;

    public TextInputForm(int mode, engine.EventListener listener, String title, String label, String okLabel, String cancelLabel, int limit, String initialText) {
        int constraints = 0;
        String initial = "";
        this.mode = mode;
        this.listener = listener;
        // Constraint 3 is TextField.PHONENUMBER.
        if (this.mode == 1) {
            constraints = 3;
            initial = "+";
        } else if (this.mode == 2) {
            initial = initialText;
        }
        int fieldConstraints = constraints;
        String fieldText = initial;
        String fieldLabel = label;
        String cancelText = cancelLabel;
        String okText = okLabel;
        String formTitle = title;
        TextInputForm self = this;
        this.form = new Form(formTitle);
        self.textField = new TextField(fieldLabel, fieldText, 100, fieldConstraints);

        // Command type 8 is Command.ITEM and 3 is Command.CANCEL; OK is also the field's default
        // command.
        self.textField.setDefaultCommand(self.okCommand = new Command(okText, 8, 1));
        self.textField.addCommand(self.cancelCommand = new Command(cancelText, 3, 1));

        self.textField.setItemCommandListener(self);
        self.form.append(self.textField);
        // MicroEmulator puts only a form's own commands on its soft keys, so the form offers both.
        self.form.addCommand(self.okCommand);
        self.form.addCommand(self.cancelCommand);
        // Form-level commands are forwarded to the same handler as the field's, so both paths
        // behave alike.
        self.form.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                TextInputForm.this.commandAction(command, TextInputForm.this.textField);
            }
        });
    }

    // Handles the OK and Cancel commands.
    public final void commandAction(Command command, Item item) {
        if (command == this.okCommand) {
            String text;
            // Empty text keeps the form open, and so does a bare "+" in mode 1.
            if ((text = this.textField.getString()).equals("")) {
                return;
            }
            if (this.mode != 1) {
                if (this.mode == 2) {
                    // Invalid text in mode 2 is rewritten in the field, and the form stays open
                    // for another try.
                    if (sanitizeInput()) {
                        this.listener.onEvent(8, text);
                        dismiss();
                        return;
                    }
                } else if (this.mode == 3) {
                    this.listener.onEvent(14, text);
                    dismiss();
                }
                return;
            }
            if (text.equals("+")) {
                return;
            }
            // "Please wait" is shown before the send starts, so a quick result is not covered by it.
            this.listener.onEvent(0, text);
            // The listener is passed to Launcher before dismiss drops this form's reference to it.
            Launcher.launch(text, GameInfo.siteUrl, this.listener, true);
            dismiss();
        } else if (command == this.cancelCommand) {
            dismiss();
        }
    }

    /**
     * Stops the poller, drops all references and brings back the screen captured by show(); form
     * is then null, so this object cannot be shown again.
     */
    private void dismiss() {
        this.polling = false;
        this.form.setCommandListener(null);
        this.form.deleteAll();
        this.form = null;
        this.textField = null;
        this.okCommand = null;
        this.cancelCommand = null;
        this.listener = null;
        GameMidlet.display.setCurrent(this.previousDisplay);
        this.previousDisplay = null;
    }

    public final void show() {
        this.previousDisplay = GameMidlet.display.getCurrent();
        GameMidlet.display.setCurrent(this.form);
        TextInputForm self = this;

        // Only mode 2 starts the polling thread.
        if ((self.mode == 2 ? 1 : 0) != 0) {
            self.polling = true;
            Thread poller;
            (poller = new Thread(self)).start();
        }
    }

    /**
     * Busy-waits with yield and filters the text every 2000 ms until dismiss clears polling.
     */
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        while (this.polling) {
            if (System.currentTimeMillis() - currentTimeMillis > 2000L) {
                sanitizeInput();
                currentTimeMillis = System.currentTimeMillis();
            }
            Thread.yield();
        }
    }

    /**
     * Keeps only characters from the allowed set, writes the result back to the field, and returns
     * true only if nothing was dropped or cut; a null field or empty text returns false. E.g. "ab
     * c" becomes "abc" and returns false.
     */
    private boolean sanitizeInput() {
        boolean valid = false;
        String input;
        if (this.textField != null && (input = this.textField.getString()) != null && !input.equals("")) {
            String result = "";
            int kept = 0;
            valid = true;
            for (int index = 0; index < input.length(); index++) {
                char ch = input.charAt(index);
                int allowed = 0;
                for (int j = 0; j < "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*[]+-_"
                        .length(); j++) {
                    if (ch == "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*[]+-_"
                            .charAt(j)) {
                        allowed = 1;
                        break;
                    }
                }
                if (allowed != 0) {
                    // Once maxLength characters are kept, the next allowed character ends the
                    // scan, so the text is cut at 20.
                    if (kept == this.maxLength && this.maxLength > 0) {
                        valid = false;
                        break;
                    } else {
                        result = new StringBuffer().append(result).append(ch).toString();
                        kept++;
                    }
                } else {
                    valid = false;
                }
            }
            this.textField.setString(result);
            return valid;
        }
        return valid;
    }
}
