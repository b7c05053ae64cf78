/*
 * Callback that receives an integer result together with a success flag.
 */
package unnamed;

public interface ResultListener
{
  public void onResult(int result, boolean success);
}
