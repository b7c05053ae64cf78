package engine;

/**
 * Receives an event code with its data. Screens, the score uploader and the SMS sender's listeners
 * implement it.
 */
public interface EventListener
{
    public void onEvent(int code, Object data);
}
